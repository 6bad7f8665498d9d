-- Stand-in schema of the portal database (not the real one): the user profile table the patch
-- tools and UserProfileBizMgr read, and the IMIS2 view PTagDao reads.
SET ROLE usrportal1;
CREATE TABLE tb_user_profile (
  user_id        VARCHAR(20) NOT NULL,
  organisation   VARCHAR(10),
  service_status VARCHAR(10)
);
CREATE SCHEMA imis2;
CREATE TABLE imis2.vw_portal_common_pers (
  nric  VARCHAR(9) NOT NULL,
  p_tag VARCHAR(30) NOT NULL
);
