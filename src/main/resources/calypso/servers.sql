-- The server profiles calypso.ServerProfile writes: one row per server, and one server_values row
-- for each value set on it, in the order set. Bare addresses are rows of servers (accounts.sql).
CREATE TABLE server_profiles (id VARCHAR(20) PRIMARY KEY, address VARCHAR(40), name VARCHAR(80), flags INT);
CREATE TABLE server_values (id VARCHAR(20), field VARCHAR(10), value VARCHAR(200));
