-- Stand-in seed rows (not real data) for P-Tags: S7200001A has two IMIS tags and an SPF NSF
-- profile; S7200003C..S7200005E the other three profiles; S7200002B has no rows at all.
SET ROLE usrportal1;
INSERT INTO imis2.vw_portal_common_pers (nric, p_tag) VALUES ('S7200001A', 'tag1');
INSERT INTO imis2.vw_portal_common_pers (nric, p_tag) VALUES ('S7200001A', 'TAG2');
INSERT INTO tb_user_profile (user_id, organisation, service_status) VALUES ('S7200001A', 'SPF', 'NSF');
INSERT INTO tb_user_profile (user_id, organisation, service_status) VALUES ('S7200003C', 'SPF', 'NSMEN');
INSERT INTO tb_user_profile (user_id, organisation, service_status) VALUES ('S7200004D', 'SCDF', 'NSF');
INSERT INTO tb_user_profile (user_id, organisation, service_status) VALUES ('S7200005E', 'SCDF', 'NSmen');
