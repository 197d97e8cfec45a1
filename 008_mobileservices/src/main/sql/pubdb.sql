-- Sample publication database of PUB1 (see web.xml).
CREATE TABLE APP.ITEMS (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(32), REGION VARCHAR(8) NOT NULL);
INSERT INTO APP.ITEMS VALUES (1, 'one', 'EU'), (2, 'two', 'EU'), (3, 'three', 'US');
