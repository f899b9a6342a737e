<%-- Summary of the "Bumblebee: Import HP ALM test results" step. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<div>Domain: ${propertiesBean.properties['com.ixtaren.bumblebee.gettestresults.pc_alm_domain']}</div>
<div>Project: ${propertiesBean.properties['com.ixtaren.bumblebee.gettestresults.pc_alm_project']}</div>
<div>HP ALM User: ${propertiesBean.properties['com.ixtaren.bumblebee.gettestresults.pc_alm_user']}</div>
<div>Test Set Path: ${propertiesBean.properties['com.ixtaren.bumblebee.gettestresults.test_set_path']}</div>
