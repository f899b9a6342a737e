--liquibase formatted sql

--changeset bumblebee:1
CREATE TABLE account (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    login VARCHAR(100) NOT NULL UNIQUE,
    email VARCHAR(255),
    password VARCHAR(255),
    active BOOLEAN
);
CREATE TABLE role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(50) NOT NULL UNIQUE
);
CREATE TABLE account_role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    account_id BIGINT NOT NULL,
    role_id BIGINT NOT NULL,
    CONSTRAINT fk_account_role_account FOREIGN KEY (account_id) REFERENCES account (id) ON DELETE CASCADE,
    CONSTRAINT fk_account_role_role FOREIGN KEY (role_id) REFERENCES role (id)
);
CREATE TABLE offline_update_base (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    alm_url VARCHAR(255) NOT NULL,
    alm_domain VARCHAR(100) NOT NULL,
    alm_project VARCHAR(100) NOT NULL,
    alm_user VARCHAR(100) NOT NULL,
    alm_password VARCHAR(255),
    created TIMESTAMP,
    processing_started TIMESTAMP,
    processing_ended TIMESTAMP,
    error CLOB,
    temp_directory VARCHAR(512) NOT NULL,
    export_mode VARCHAR(50)
);
CREATE TABLE offline_update_bulk (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    base_id BIGINT NOT NULL,
    format VARCHAR(50) NOT NULL,
    test_plan VARCHAR(512) NOT NULL,
    test_lab VARCHAR(512) NOT NULL,
    test_set VARCHAR(100) NOT NULL,
    overwrite_runs BOOLEAN NOT NULL,
    defect_create_policy VARCHAR(50),
    defect_create_status VARCHAR(50),
    defect_severity VARCHAR(50),
    defect_resolve_status VARCHAR(50),
    defect_reopen_status VARCHAR(50),
    defect_resolve_policy VARCHAR(50),
    defect_create_properties CLOB,
    defect_reopen_properties CLOB,
    defect_resolve_properties CLOB,
    CONSTRAINT fk_offline_update_bulk_base FOREIGN KEY (base_id) REFERENCES offline_update_base (id)
);
CREATE TABLE custom_field (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    offline_bulk_record_id BIGINT,
    field_name VARCHAR(255),
    field_value VARCHAR(4000),
    CONSTRAINT fk_custom_field_bulk FOREIGN KEY (offline_bulk_record_id) REFERENCES offline_update_bulk (id)
);
CREATE TABLE offline_update_extended (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    base_id BIGINT NOT NULL,
    CONSTRAINT fk_offline_update_extended_base FOREIGN KEY (base_id) REFERENCES offline_update_base (id)
);
CREATE TABLE upload_statistic (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    test_upload_count BIGINT,
    upload_time TIMESTAMP
);

--changeset bumblebee:2
-- The role every account gets, and the first administrator: login admin, password admin
-- (an SCrypt hash); change the password after the first sign-in.
INSERT INTO role (name) VALUES ('ROLE_ADMIN');
INSERT INTO account (login, email, password, active)
    VALUES ('admin', 'admin@localhost', '$e0801$praG4AfQ+kaXf0Kdky9zUEX0+J2umrkXgemN8k094bJaCc4usC9xqkGMhgkEz4FrzbGsa+6tkQtcBaFkxJ7nsg==$BNNBtvb+QR7ijDQwyijxxNW3PRlqA/nNJwYb5vb378s=', TRUE);
INSERT INTO account_role (account_id, role_id)
    SELECT a.id, r.id FROM account a, role r WHERE a.login = 'admin' AND r.name = 'ROLE_ADMIN';
