-- The products the upgrade dialog offers and their devices (calypso.proxies.ProxyScanner):
-- a device's id carries its product kind in its millions.
CREATE TABLE product (kind INT PRIMARY KEY, name VARCHAR(80));
CREATE TABLE device (id BIGINT PRIMARY KEY, name VARCHAR(80));
-- The local catalog of fetched files (calypso.Batch.process).
CREATE TABLE files (name VARCHAR(80) PRIMARY KEY, file_index INT);
