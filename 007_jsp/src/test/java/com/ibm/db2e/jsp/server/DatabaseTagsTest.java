/*
 * Compiles and serves a page whose tsx tags open an in-memory Derby database, create and fill a
 * table, rename one row, and list rows filtered by a request parameter.
 */
package com.ibm.db2e.jsp.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tsx: tags of a served page create, change and list rows (Derby embedded as driver).
 */
public class DatabaseTagsTest {

   @Test
   public void pageCreatesChangesAndListsRows() throws Exception {
      // The query's lower bound comes from the min parameter, or 1 when min is absent; repeat
      // prints one list item per row.
      TestSite.write("db/people.jsp",
            "<tsx:dbconnect id=\"c\" driver=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"jdbc:derby:memory:people;create=true\"></tsx:dbconnect>\n"
            + "<tsx:dbmodify connection=\"c\">CREATE TABLE PERSON (ID INT, NAME VARCHAR(20))</tsx:dbmodify>\n"
            + "<tsx:dbmodify connection=\"c\">INSERT INTO PERSON VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cy')</tsx:dbmodify>\n"
            + "<tsx:dbmodify connection=\"c\">UPDATE PERSON SET NAME = 'Bea' WHERE ID = 2</tsx:dbmodify>\n"
            + "<tsx:dbquery id=\"q\" connection=\"c\">SELECT ID, NAME\n"
            + "FROM PERSON WHERE ID >= <%= request.getParameter(\"min\") == null ? 1 : Integer.parseInt(request.getParameter(\"min\")) %>\n"
            + "ORDER BY ID</tsx:dbquery>\n"
            + "<tsx:repeat><li><tsx:getProperty name=\"q\" property=\"ID\"/>: <tsx:getProperty name=\"q\" property=\"NAME\"/></li>\n"
            + "</tsx:repeat>\n");
      // The page must be compiled before the server starts serving it.
      TestSite.compilePage("db/people.jsp");
      TestSite.startServer();
      // With min=2 the query keeps IDs 2 and 3, so the list shows the renamed Bea and Cy, and Ann
      // (ID 1) is left out.
      String r = TestSite.get("/db/people.jsp?min=2");
      assertTrue(r, r.contains("<li>2: Bea</li>\n<li>3: Cy</li>\n"));
      assertFalse(r, r.contains("Ann"));
      assertFalse(r, r.contains("SQLState"));
   }
}
