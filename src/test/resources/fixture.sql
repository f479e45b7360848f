-- 每个测试前：清空业务表，写入平台数据（型号、事件、指令、特征、设备、用户、订阅）
SET FOREIGN_KEY_CHECKS = 0;
TRUNCATE TABLE cb_linkage_rule;
TRUNCATE TABLE cb_linkage_rule_trigger;
TRUNCATE TABLE cb_linkage_rule_trigger_event;
TRUNCATE TABLE cb_linkage_rule_action;
TRUNCATE TABLE cb_linkage_rule_action_command;
TRUNCATE TABLE cb_warn;
TRUNCATE TABLE cb_video_warn;
TRUNCATE TABLE cb_warn_rule;
TRUNCATE TABLE cb_warn_push;
TRUNCATE TABLE cb_warn_push_obj;
TRUNCATE TABLE cb_push_group;
TRUNCATE TABLE cb_push_group_obj;
TRUNCATE TABLE bs_spec;
TRUNCATE TABLE rb_cha_spec;
TRUNCATE TABLE res_terminal;
TRUNCATE TABLE res_terminal_cha;
TRUNCATE TABLE res_terminal_rela;
TRUNCATE TABLE res_terminal_command;
TRUNCATE TABLE sec_user;
TRUNCATE TABLE terminal_subscribe;
SET FOREIGN_KEY_CHECKS = 1;
INSERT INTO bs_spec (spec_id, spec_name, resource_spec_type, resource_spec_id, message_code, message_topic) VALUES
(2001, '温度传感器', 701001001, NULL, NULL, NULL), (2002, '摄像头', 701002001, NULL, NULL, NULL),
(2003, '网关', 701003003, NULL, NULL, NULL), (3001, '温度事件', NULL, 2001, NULL, NULL),
(3002, '门磁事件', NULL, 2001, NULL, NULL), (4001, '开关指令', NULL, 2001, 'switch', 'cmd');
INSERT INTO rb_cha_spec (id, char_spec_code, char_spec_name) VALUES (5001, 'temperature', '温度'), (5002, 'status', '状态');
INSERT INTO res_terminal (resource_id, resource_name, spec_id, org_id, icon_url, resource_state) VALUES
('1001', '传感器A', 2001, 1, '/icon/a.png', '1'), ('1002', '传感器B', 2001, 2, NULL, '0'),
('1003', '摄像头A', 2002, 1, NULL, '1'), ('1004', '网关A', 2003, 1, NULL, '1');
INSERT INTO res_terminal_cha (resource_id, cha_spec_code, value) VALUES ('1003', 'channel', '1');
INSERT INTO res_terminal_rela (resource_id, sub_resource_id) VALUES ('1004', '1003');
INSERT INTO sec_user (user_id, user_name, email, link_phone) VALUES
(1, '张三', 'zs@example.com', '13800000001'), (2, '李四', 'ls@example.com', '13800000002');
INSERT INTO terminal_subscribe (spec_id, resource_id, subscriber_id) VALUES ('2001', '1001', 9);
