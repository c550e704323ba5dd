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
