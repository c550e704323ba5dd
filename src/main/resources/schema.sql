CREATE TABLE IF NOT EXISTS `user` (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_token VARCHAR(128) NOT NULL UNIQUE,
    group_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS data_config (
    tenant_id VARCHAR(64) NOT NULL,
    dp_code VARCHAR(64) NOT NULL,
    dp_id VARCHAR(64) NOT NULL,
    data LONGTEXT,
    PRIMARY KEY (tenant_id, dp_code, dp_id)
);
CREATE TABLE IF NOT EXISTS group_data_config (
    tenant_id VARCHAR(64) NOT NULL,
    dp_code VARCHAR(64) NOT NULL,
    dp_id VARCHAR(64) NOT NULL,
    data LONGTEXT,
    PRIMARY KEY (tenant_id, dp_code, dp_id)
);
CREATE TABLE IF NOT EXISTS user_data_config (
    tenant_id VARCHAR(64) NOT NULL,
    dp_code VARCHAR(64) NOT NULL,
    dp_id VARCHAR(64) NOT NULL,
    data LONGTEXT,
    PRIMARY KEY (tenant_id, dp_code, dp_id)
);
CREATE TABLE IF NOT EXISTS dp_data_config (
    tenant_id VARCHAR(64) NOT NULL,
    dp_code VARCHAR(64) NOT NULL,
    dp_id VARCHAR(64) NOT NULL,
    data LONGTEXT,
    PRIMARY KEY (tenant_id, dp_code, dp_id)
);
CREATE TABLE IF NOT EXISTS haihe_area (
    code INT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    parent_code INT,
    `level` INT NOT NULL,
    KEY idx_haihe_area_parent (parent_code)
);
CREATE TABLE IF NOT EXISTS keyword (
    id BIGINT PRIMARY KEY,
    comment VARCHAR(255),
    type INT,
    auto_delete INT NOT NULL DEFAULT 0,
    last_crawl_time DATETIME,
    update_time DATETIME,
    interval_time BIGINT,
    previous_interval_time BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS top_search (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(255),
    url VARCHAR(1024),
    type INT NOT NULL,
    sort INT,
    hot BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS user_collect_article (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_token VARCHAR(128) NOT NULL,
    article_id VARCHAR(128) NOT NULL,
    title VARCHAR(512) NOT NULL,
    url VARCHAR(1024),
    source VARCHAR(128),
    pub_time DATETIME,
    digest TEXT,
    keyword VARCHAR(255),
    collect_classify BIGINT NOT NULL DEFAULT 0,
    collection_time DATETIME,
    UNIQUE KEY uk_user_collect_article (user_token, article_id, collect_classify)
);
-- Site catalogue (issue 5): a tree of sites; pids lists the ancestors as "[0],[a],[b],".
CREATE TABLE IF NOT EXISTS site (
    site_id INT PRIMARY KEY,
    site_name VARCHAR(255) NOT NULL,
    url VARCHAR(1024),
    type INT NOT NULL,
    level INT,
    classify VARCHAR(64),
    province VARCHAR(64),
    prefecture VARCHAR(64),
    municipality VARCHAR(64),
    pid INT NOT NULL,
    pids VARCHAR(512) NOT NULL,
    pagetype INT,
    active INT,
    template TEXT,
    site_avatar VARCHAR(1024),
    site_details_link VARCHAR(1024),
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_site_pid (pid),
    KEY idx_site_url (url(255))
);
CREATE TABLE IF NOT EXISTS crawler_operation (
    id INT AUTO_INCREMENT PRIMARY KEY,
    site_id INT,
    operation_time DATETIME,
    operation_time_consuming BIGINT,
    total_number INT,
    failed_number INT,
    operation_details LONGTEXT,
    operation_type INT,
    KEY idx_crawler_operation_site (site_id)
);
CREATE TABLE IF NOT EXISTS haihe_config (
    param VARCHAR(128) PRIMARY KEY,
    val TEXT,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS site_requirements (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_token VARCHAR(128),
    site_name VARCHAR(255),
    url VARCHAR(1024),
    pid INT,
    pids VARCHAR(512),
    site_id INT,
    create_time DATETIME,
    status TINYINT,
    type TINYINT,
    KEY idx_site_requirements_site (site_id)
);
CREATE TABLE IF NOT EXISTS user_subscription_sites (
    user_token VARCHAR(128) NOT NULL,
    type TINYINT NOT NULL,
    site_data LONGTEXT,
    site_head_num INT,
    update_time DATETIME,
    PRIMARY KEY (user_token, type)
);
-- Plans, alarms, receivers, alarm records and sent messages (issue 7).
CREATE TABLE IF NOT EXISTS plan_info (
    plan_id INT PRIMARY KEY,
    user_token VARCHAR(128) NOT NULL,
    name VARCHAR(255) NOT NULL,
    classify VARCHAR(64),
    key_words VARCHAR(1024),
    location VARCHAR(64),
    status INT,
    no_keywords VARCHAR(1024) NOT NULL DEFAULT '',
    weixin_crawler_time DATETIME,
    weibo_crawler_time DATETIME,
    KEY idx_plan_info_user (user_token)
);
CREATE TABLE IF NOT EXISTS alarm_info (
    alarm_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    plan_id BIGINT,
    user_token VARCHAR(128) NOT NULL,
    location VARCHAR(64),
    keywords VARCHAR(1024),
    no_keywords VARCHAR(1024),
    status INT,
    doc_num INT,
    emotion_upper INT,
    emotion_lower INT,
    media_num INT,
    update_time DATETIME,
    creation_time DATETIME,
    alarm_time DATETIME,
    KEY idx_alarm_info_user (user_token, plan_id)
);
CREATE TABLE IF NOT EXISTS alarm_receive (
    id INT AUTO_INCREMENT PRIMARY KEY,
    alarm_id BIGINT NOT NULL,
    user_token VARCHAR(128) NOT NULL,
    receive_name VARCHAR(128),
    telephone VARCHAR(32),
    email VARCHAR(255),
    we_chat_id VARCHAR(128),
    creation_time DATETIME,
    KEY idx_alarm_receive_alarm (user_token, alarm_id)
);
CREATE TABLE IF NOT EXISTS alarm_record (
    record_id INT AUTO_INCREMENT PRIMARY KEY,
    alarm_id BIGINT NOT NULL,
    doc_num INT,
    media_num INT,
    emotion_num INT,
    doc_ids TEXT,
    begin_time DATETIME,
    end_time DATETIME,
    creation_time DATETIME,
    KEY idx_alarm_record_alarm (alarm_id)
);
CREATE TABLE IF NOT EXISTS send_message (
    message_id VARCHAR(64) PRIMARY KEY,
    user_token VARCHAR(128),
    alarm_id BIGINT,
    plan_id BIGINT,
    data TEXT,
    creation_time DATETIME DEFAULT CURRENT_TIMESTAMP
);
