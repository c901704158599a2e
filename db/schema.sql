-- 三张表: 账号, 服务器, 游戏服
CREATE TABLE IF NOT EXISTS accounts (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `name` VARCHAR(64) NOT NULL,
    `password` VARCHAR(64) NOT NULL,
    `contact` VARCHAR(32),
    `access` SMALLINT NOT NULL DEFAULT 0,
    `ban` SMALLINT NULL,
    `createDate` DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS servers (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `uid` INT NOT NULL,
    `ip` VARCHAR(64),
    `dedicated` TINYINT NOT NULL DEFAULT 0,
    `remark` VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS gameservers (
    `id` INT AUTO_INCREMENT PRIMARY KEY,
    `sid` INT NOT NULL,
    `port` VARCHAR(16),
    `appid` INT NOT NULL,
    `autoban` TINYINT NOT NULL DEFAULT 0,
    `remark` VARCHAR(255)
);
