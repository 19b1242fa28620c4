-- The tables calypso.TaskRecord reads and writes.
CREATE TABLE task (id VARCHAR(40) PRIMARY KEY, label VARCHAR(80) DEFAULT '', priority INT DEFAULT 0,
	type INT DEFAULT 0, category INT DEFAULT 0, fields INT DEFAULT 0);
CREATE TABLE task_entry (task_id VARCHAR(40), id INT, assigned_to VARCHAR(80), target_date VARCHAR(20),
	project VARCHAR(80), PRIMARY KEY (task_id, id));
