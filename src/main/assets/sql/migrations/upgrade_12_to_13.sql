ALTER TABLE form_schema ADD COLUMN web_id TEXT;

ALTER TABLE form_schema ADD COLUMN display_version INTEGER DEFAULT 0;

DROP TABLE user_department;

CREATE TABLE user_department (
username TEXT NOT NULL,
department_id TEXT,
department_name TEXT,
synced_at INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE user_token (
username TEXT NOT NULL,
department_id TEXT,
token TEXT
);

ALTER TABLE job ADD COLUMN web_id TEXT;

ALTER TABLE job ADD COLUMN display_name TEXT;

ALTER TABLE job ADD COLUMN created_at INTEGER;

ALTER TABLE job ADD COLUMN avg_lat REAL DEFAULT 0;

ALTER TABLE job ADD COLUMN avg_lng REAL DEFAULT 0;

UPDATE job SET display_name = name;

CREATE TABLE collection (
uuid TEXT PRIMARY KEY NOT NULL,
web_id TEXT,
instance_uuid TEXT,
job_uuid TEXT,
form_uuid TEXT,
revision_uuid TEXT,
title TEXT,
latitude REAL,
longitude REAL,
collected_at INTEGER,
updated_at INTEGER,
uploaded_at INTEGER,
is_copy INTEGER DEFAULT 0 NOT NULL,
is_valid INTEGER DEFAULT 1 NOT NULL,
status TEXT,
site_type TEXT,
map_color TEXT,
asset_symbol_id TEXT,
asset_symbol_color TEXT,
assignee TEXT
);

CREATE TABLE collection_field (
id INTEGER PRIMARY KEY,
collection_uuid TEXT NOT NULL,
subform_instance_id TEXT,
instance_uuid TEXT,
type TEXT,
field_value TEXT,
provider_type TEXT,
provider_value TEXT,
FOREIGN KEY(collection_uuid) REFERENCES collection(uuid) ON DELETE CASCADE
);

CREATE TABLE collection_line (
collection_uuid TEXT NOT NULL,
subform_instance_id TEXT,
field_instance_uuid TEXT,
job_uuid TEXT,
line_type TEXT,
symbol_id TEXT,
symbol_color TEXT,
geometry TEXT,
min_lat REAL,
min_lng REAL,
max_lat REAL,
max_lng REAL,
point_count INTEGER,
FOREIGN KEY(collection_uuid) REFERENCES collection(uuid) ON DELETE CASCADE
);

CREATE TABLE calibration (
uuid TEXT PRIMARY KEY NOT NULL,
web_id TEXT,
device_id TEXT,
device_serial TEXT,
distortion_1 REAL DEFAULT 0,
distortion_2 REAL DEFAULT 0,
distortion_3 REAL DEFAULT 0,
center_x REAL,
center_y REAL,
focal REAL,
rotation_x REAL,
rotation_y REAL,
rotation_z REAL,
translation_x REAL,
translation_y REAL,
translation_z REAL
);

CREATE TABLE capture (
uuid TEXT PRIMARY KEY NOT NULL,
web_id TEXT,
calibration_uuid TEXT,
type TEXT,
zoom REAL,
distance REAL,
device_location_accuracy REAL,
device_location_altitude REAL,
device_location_lat REAL,
device_location_lng REAL,
target_location_accuracy REAL,
target_location_altitude REAL,
target_location_lat REAL,
target_location_lng REAL,
bearing REAL,
pitch REAL,
roll REAL,
collected_at INTEGER,
integrity TEXT,
is_corrupt INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE capture_raw (
capture_uuid TEXT PRIMARY KEY NOT NULL,
laser_distance REAL,
laser_offset REAL,
laser_wire_mode INTEGER DEFAULT 0,
laser_version TEXT,
orientation_calibration TEXT,
orientation_declination REAL,
orientation_magneticnorm REAL,
orientation_quality TEXT,
orientation_accel_x REAL,
orientation_accel_y REAL,
orientation_accel_z REAL,
orientation_gyro_x REAL,
orientation_gyro_y REAL,
orientation_gyro_z REAL,
orientation_mag_x REAL,
orientation_mag_y REAL,
orientation_mag_z REAL,
orientation_pitch REAL,
orientation_roll REAL,
orientation_yaw REAL,
gps_module TEXT,
gps_fix TEXT,
gps_antenna_height REAL,
gps_undulation REAL,
gps_captured_at INTEGER,
ike_serial_number TEXT,
ike_device_id TEXT,
ike_os TEXT,
ike_version TEXT,
ike_user_id TEXT,
ike_department_id TEXT,
role TEXT,
FOREIGN KEY(capture_uuid) REFERENCES capture(uuid) ON DELETE CASCADE
);

CREATE TABLE collection_capture_link (
collection_uuid TEXT NOT NULL,
capture_uuid TEXT NOT NULL,
FOREIGN KEY(collection_uuid) REFERENCES collection(uuid) ON DELETE CASCADE
);

DROP TABLE productivity_tracking;

CREATE TABLE productivity_tracking (
collection_uuid TEXT NOT NULL,
type TEXT,
tracking_action TEXT,
field TEXT,
form TEXT,
provider TEXT,
tracking_timestamp INTEGER,
tracking_value TEXT,
username TEXT,
location TEXT,
FOREIGN KEY(collection_uuid) REFERENCES collection(uuid) ON DELETE CASCADE
);

ALTER TABLE form_data ADD COLUMN migrated INTEGER DEFAULT 0 NOT NULL;

DROP VIEW view_job_list;

CREATE VIEW view_job_list AS SELECT
job.uuid AS uuid,
job.web_id AS web_id,
job.display_name AS job_display_name,
job.form_uuid AS form_uuid,
form_schema.display_name AS form_display_name,
(SELECT COUNT(*) FROM collection WHERE collection.job_uuid = job.uuid) AS total_data,
(SELECT COUNT(*) FROM collection WHERE collection.job_uuid = job.uuid AND collection.uploaded_at > collection.updated_at) AS is_job_uploaded,
(SELECT COUNT(*) FROM collection WHERE collection.job_uuid = job.uuid AND collection.is_valid = 0) = 0 AS is_job_valid,
job.avg_lat AS avg_lat,
job.avg_lng AS avg_lng,
EXISTS (SELECT 1 FROM collection JOIN collection_capture_link ON collection_capture_link.collection_uuid = collection.uuid JOIN capture ON capture.uuid = collection_capture_link.capture_uuid WHERE collection.job_uuid = job.uuid AND capture.is_corrupt = 1) AS has_corrupt_capture,
job.department_uuid AS department_uuid
FROM job LEFT JOIN form_schema ON job.form_uuid = form_schema.uuid;

DROP VIEW view_form_data_list;

CREATE VIEW view_form_data_list AS SELECT
collection.uuid AS data_uuid,
collection.web_id AS data_web_id,
collection.form_uuid AS form_uuid,
form_schema.display_name AS form_name,
form_schema.display_version AS form_version,
collection.instance_uuid AS data_instance_uuid,
collection.job_uuid AS job_uuid,
job.display_name AS job_display_name,
collection.title AS data_display_name,
collection.uploaded_at AS data_is_uploaded,
collection.latitude AS data_latitude,
collection.longitude AS data_longitude,
collection.updated_at AS data_modified_at,
collection.is_copy AS is_copy,
collection.is_valid AS is_valid,
collection.status AS status,
collection.site_type AS site_type,
collection.assignee AS assignee,
collection.map_color AS map_color,
collection.asset_symbol_id AS asset_symbol_id,
collection.asset_symbol_color AS asset_symbol_color,
EXISTS (SELECT 1 FROM collection_capture_link JOIN capture ON capture.uuid = collection_capture_link.capture_uuid WHERE collection_capture_link.collection_uuid = collection.uuid AND capture.is_corrupt = 1) AS has_corrupt_capture
FROM collection JOIN job ON collection.job_uuid = job.uuid LEFT JOIN form_schema ON collection.form_uuid = form_schema.uuid;
