<%-- Summary of the "Bumblebee: Run HP PC tests" step. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<div>Domain: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_alm_domain']}</div>
<div>Project: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_alm_project']}</div>
<div>Results Directory: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_output_dir']}</div>
<div>Path To Test: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_test_plan_path']}</div>
<div>Test Set: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_test_lab_path']}</div>
<div>Post Run Action: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_post_run_action']}</div>
<div>Time Slot Duration: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_timeslot_duration']}</div>
<div>Use VUD Licenses: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_vuds_mode']}</div>
<div>Timeout: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_timeout']}</div>
<div>Fail Build If Task Fails: ${propertiesBean.properties['com.ixtaren.bumblebee.pc_fail_if_task_fails']}</div>
