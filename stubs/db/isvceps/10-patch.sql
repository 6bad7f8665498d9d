-- Stand-in seed rows (not real data) for the patch tools: S7100001A has no directory entry
-- (DatabasePatch); S7100003C and s7100003c differ only by case (LdapPatch "Count > 1").
SET ROLE usrportal1;
INSERT INTO tb_user_profile (user_id) VALUES ('S7100001A');
INSERT INTO tb_user_profile (user_id) VALUES ('S7100003C');
INSERT INTO tb_user_profile (user_id) VALUES ('s7100003c');
INSERT INTO tb_user_profile (user_id) VALUES ('S7100004D');
INSERT INTO tb_user_profile (user_id) VALUES ('S7100005E');
