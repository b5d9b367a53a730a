-- 管灌系统移动端所用各表(MariaDB)，每个数据源的数据库各建一份

CREATE TABLE IF NOT EXISTS ba_role (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    name VARCHAR(50) NOT NULL COMMENT '角色名称，巡检员角色为"巡检员"'
);

CREATE TABLE IF NOT EXISTS ba_user (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    name VARCHAR(50) NOT NULL,
    role_id BIGINT
);

CREATE TABLE IF NOT EXISTS ba_captcha (
    token VARCHAR(64) PRIMARY KEY,
    code VARCHAR(20) NOT NULL,
    expiration BIGINT NOT NULL COMMENT '过期时间(毫秒)'
);

CREATE TABLE IF NOT EXISTS ope_task_type (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    task_type VARCHAR(50) NOT NULL
);

CREATE TABLE IF NOT EXISTS ope_work_order (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    dispatcher_id BIGINT NOT NULL,
    inspector_id BIGINT NOT NULL,
    task_type_id BIGINT NOT NULL,
    content VARCHAR(500) NOT NULL,
    client_report_id BIGINT,
    inspector_report_id BIGINT,
    dispatch_time DATETIME NOT NULL,
    complete_time DATETIME,
    state TINYINT NOT NULL COMMENT '1-未完成，2-已完成',
    reject_times INT NOT NULL DEFAULT 0,
    deleted BIGINT NOT NULL DEFAULT 0 COMMENT '0-有效，否则为删除时间(秒)'
);

CREATE TABLE IF NOT EXISTS ope_processing_result (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    work_order_id BIGINT NOT NULL,
    inspector_id BIGINT NOT NULL,
    content VARCHAR(500) NOT NULL,
    images TEXT,
    audios TEXT,
    videos TEXT,
    complete_time DATETIME NOT NULL,
    report_time DATETIME NOT NULL,
    state TINYINT NOT NULL COMMENT '1-待审核，2-审核通过，3-审核不通过',
    deleted BIGINT NOT NULL DEFAULT 0 COMMENT '0-有效，否则为删除时间(秒)'
);

CREATE TABLE IF NOT EXISTS ope_approve_result (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    work_order_id BIGINT NOT NULL,
    processing_result_id BIGINT NOT NULL,
    approve_result TINYINT NOT NULL COMMENT '1-通过，其他-不通过',
    approve_time DATETIME NOT NULL,
    deleted BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ope_issue_report (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    inspector_id BIGINT NOT NULL,
    content VARCHAR(500) NOT NULL,
    images TEXT,
    audios TEXT,
    videos TEXT,
    report_time DATETIME NOT NULL,
    state TINYINT NOT NULL COMMENT '1-已上报，2-已回复'
);

CREATE TABLE IF NOT EXISTS ope_report_reply (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    report_id BIGINT NOT NULL,
    reply_content VARCHAR(500) NOT NULL,
    reply_time DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS ope_inspect (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    inspector_id BIGINT NOT NULL,
    start_time DATETIME,
    stop_time DATETIME,
    distance DOUBLE COMMENT '轨迹长度(千米)'
);

CREATE TABLE IF NOT EXISTS ope_track (
    id BIGINT PRIMARY KEY,
    inspect_id BIGINT NOT NULL,
    lng DOUBLE NOT NULL,
    lat DOUBLE NOT NULL,
    locate_time DATETIME
);
