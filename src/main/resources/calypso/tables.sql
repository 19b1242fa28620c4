-- The tables the table views read: state names (calypso.BaseRecord), the event log
-- (calypso.LogEvents.EventQuery) and the proxies with their items (calypso.proxies.Proxy).
CREATE TABLE state (code VARCHAR(20) PRIMARY KEY, name VARCHAR(80));
CREATE TABLE event (ref VARCHAR(40), event_date VARCHAR(20), kind VARCHAR(40), detail VARCHAR(200));
CREATE TABLE proxy (id INT PRIMARY KEY, name VARCHAR(80));
CREATE TABLE proxy_item (proxy_id INT, item VARCHAR(80));
