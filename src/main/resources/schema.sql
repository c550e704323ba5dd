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
