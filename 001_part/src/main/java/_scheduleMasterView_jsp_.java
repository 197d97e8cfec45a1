/*
 * Builds an HTML page listing every row of a join between VNSCHEDULE and VNPERSON, showing time,
 * name, address and city, with a radio button per row and a script that posts the chosen row's
 * time to a details view. init must run before service, because service writes to out, sets
 * headers on response and reads connection settings from config. Connection settings are read once
 * into dsSpec and reused on later calls. A failure while rendering is written into the page by
 * handleException, and service ends by closing the JDBC objects held in the three tracking
 * vectors.
 */
import com.ibm.db.beans.DBConnectionSpec;
import com.ibm.db2e.jsp.server.DB2eJspConfig;
import com.ibm.db2e.jsp.server.MiniHttpRequest;
import com.ibm.db2e.jsp.server.MiniHttpResponse;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Vector;

/**
 * One instance holds the request, response and output given to init, and service reads them all
 * while producing the page.
 */
public class _scheduleMasterView_jsp_ implements com.ibm.db2e.jsp.server.DB2eJspExec{

    /**
     * Output stream for the whole page; handleException also writes error details here, so errors
     * appear inside the HTML.
     */
    protected PrintStream out;
    protected BufferedReader in;
    protected MiniHttpRequest request;
    protected MiniHttpResponse response;
    protected DB2eJspConfig config;
    
    /**
     * Set to the last exception passed to handleException; stays null if service finishes without
     * one reaching that handler.
     */
    protected Throwable exception = null;

    /**
     * These three vectors are emptied of their JDBC objects at the end of service, in the order
     * result sets, statements, connections.
     */
    private Vector __db2ejsp__connections = new Vector();
    private Vector __db2ejsp__statements = new Vector();
    private Vector __db2ejsp__resultsets = new Vector();
    private java.util.Stack __db2ejsp__repeats = new java.util.Stack();
    private java.util.Stack __db2ejsp__repeat_index = new java.util.Stack();
 
    private int __db2ejsp__insideRepeat = 0;
    
    /**
     * Starts null and is filled on the first service call; later calls on the same instance skip
     * the rebuild and reuse it.
     */
    DBConnectionSpec dsSpec = null;
    
     /**
     *  Place a handler in this method if you wish to perform a consistent action 
     *  for all SQL failures.
     *
     *  @param e      The triggering Exception.
     */
    public void handleException(Exception e) {
       // Stored before anything is printed, so the exception is kept even if printing it fails.
       exception=e;
       if (e instanceof SQLException){
          SQLException se = (SQLException) e;
          // Walks the chained SQLExceptions through getNextException, printing state, message and
          // vendor code for each, until the chain ends in null.
          while (se!=null){
             out.println("SQLState: "+se.getSQLState());
             out.println(", Message: "+se.getMessage());
             out.println(", Vendor: "+se.getErrorCode());
             se = se.getNextException();
          }
       }
       else {
          // Any other exception has its stack trace written into the page rather than to the
          // console.
          e.printStackTrace(out);
       }
    }
    
    /**
     * Both quote kinds are escaped because values go into double-quoted attributes and into the
     * single-quoted VALUE='...' written below. Null becomes the text "null". For example, a<b &
     * "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(Object value) {
        // String.valueOf turns a null column value into the text "null" instead of throwing.
        String s = String.valueOf(value);
        // Sized to the input length; the buffer grows on its own when entities make the text
        // longer.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Only stores its arguments; nothing is checked, so service depends on them being usable.
     */
    public void init(PrintStream os, BufferedReader in, MiniHttpRequest request, MiniHttpResponse response, DB2eJspConfig config) {
        this.out = os;
        this.in = in;
        this.request = request;
        this.response = response;
        this.config = config;
    }
    
    /**
     * Runs one render writing to standard output, with no reader, request, response or config.
     */
    public static void main(String[] args) {
        _scheduleMasterView_jsp_ script = new _scheduleMasterView_jsp_();
        script.init(System.out, null, null, null, null);
        script.service();
    }
    
    public void service() {
        try {
            try {
                
                out.print("<!DOCTYPE HTML PUBLIC \"-//W3C/DTD HTML 4.01 Transitional//EN\">\n");
                out.print("\n");
                out.print("<HTML>\n");
                out.print("<head>\n");
                
                // No-cache headers and an Expires date of 0 make the browser fetch the list again
                // rather than show a stored copy.
                response.setHeader("Pragma","No-cache");
                response.setHeader("Cache-Control","no-cache");
                response.setDateHeader("Expires",0);
                
                out.print("\n");
                out.print("\n");
                out.print("<TITLE>Result Table</TITLE>\n");
                out.print("\n");
                out.print("<!--");
                out.print("Styles");
                out.print("-->");
                out.print("\n");
                out.print("<STYLE TYPE=\"text/css\">\n");
                out.print("<!--");
                out.print("\nBODY\n{\nbackground-color: #f8f7cd;\n}\nH1\n{\ncolor: #0000ff;\ntext-align: center;\n}\nTH\n{\nbackground-color: #c0c0c0;\n}\nTD\n{\nbackground-color: #e7e6d3;\n}\n");
                out.print("-->");
                out.print("\n");
                out.print("</STYLE>\n");
                out.print("\n");
                out.print("</head> \n");
                out.print("<body>\n");
                out.print("\n");
                out.print("\n");
                 
                 out.print("\n");
                 out.print("\n");
                 out.print("\n");
                 out.print("\n");
                 out.print("\n");
                // Builds the connection spec from the four init parameters username, password,
                // driverName and url.
                if (dsSpec==null){
                    out.print("\n");
                    com.ibm.db.beans.DBConnectionSpec dsSpecLocal = new com.ibm.db.beans.DBConnectionSpec();
                  out.print("\n");
                  dsSpecLocal.setUsername(config.getInitParameter("username"));
                  out.print("\n");
                  dsSpecLocal.setPassword(config.getInitParameter("password"));
                  out.print("\n");
                  dsSpecLocal.setDriverName(config.getInitParameter("driverName"));
                  out.print("\n");
                  dsSpecLocal.setUrl(config.getInitParameter("url"));
                  out.print("\n");
                  // Assigned only after every setter has run, so if one of them throws, dsSpec
                  // stays null and the next call tries again.
                  dsSpec=dsSpecLocal;
                }
                 out.print(" \n");
                out.print("\n");
                 out.print("\n");
                 request.getParameter("new_input");
                 out.print("\n");
                 out.print("\n");
                 out.print("\n");

                // Begin <DB:SELECT>
                    com.ibm.db.beans.DBSelect DBSelect = new com.ibm.db.beans.DBSelect();
                    out.print("\n");
                    DBSelect.setConnectionSpec(dsSpec);
                    // Rows join where VNPERSON.ID equals VNSCHEDULE.PATIENTID and are sorted by
                    // time; the four selected columns match getColumn(1) to getColumn(4) below.
                    DBSelect.setCommand("SELECT VNSCHEDULE.TIME_C, VNPERSON.NAME, VNPERSON.ADDRESS, VNPERSON.CITY FROM VNPERSON, VNSCHEDULE WHERE VNPERSON.ID = VNSCHEDULE.PATIENTID ORDER BY TIME_C ASC");
                    out.print("\n");
                 out.print("\n");
                 out.print("\n");
                 DBSelect.getParameterMetaData();
                 out.print("\n");
                 out.print("\n");
                 out.print("\n");
                 out.print("\n");
                // If the query fails, the exception skips the rest of the page and reaches
                // handleException, so the output stops after the head.
                DBSelect.execute(); 
                
                out.print("\n");
                out.print("\n");
                out.print("<!--");
                out.print("Java Script");
                out.print("-->");
                out.print("\n");
                out.print("<SCRIPT LANGUAGE=\"JavaScript\" TYPE=\"text/javascript\">\n");
                out.print("<!--");
                // The script chooses the form action from nav; for the details view it refuses
                // while selected_index is still -1, otherwise it copies hidden field
                // VNSCHEDULE_TIME_C plus the index into VNSCHEDULE_TIME_C before submitting.
                out.print("\nfunction submitForm(nav){\n   if(nav == 'scheduleInputForm'){\n      document.myForm.action = \"/VNSchedule_wsad40/scheduleInputForm.html\";\n   }\n   else if(nav == 'scheduleMasterView'){\n      document.myForm.action = \"/VNSchedule_wsad40/scheduleMasterView\";\n   }\n   else{\n      document.myForm.action = \"/VNSchedule_wsad40/scheduleDetailsView\";\n   }\n\n\n   document.myForm.elements[\"command\"].value = nav\n   \n   index = document.myForm.elements[\"selected_index\"].value\n   if(nav == \"scheduleDetailsView\" && index == \"-1\"){\n      alert(\"You must first make a selection\")\n   }\n   else if(nav == \"scheduleDetailsView\"){\n      VNSCHEDULE_TIME_C_ID = \"VNSCHEDULE_TIME_C\" + index\n      document.myForm.elements[\"VNSCHEDULE_TIME_C\"].value = document.myForm.elements[VNSCHEDULE_TIME_C_ID].value \n      document.myForm.submit()\n   }\n   else{\n      document.myForm.submit()\n   }\n}\n//");
                out.print("-->");
                out.print("\n");
                out.print("</SCRIPT>\n");
                out.print("\n");
                out.print("<!--");
                out.print("Banner");
                out.print("-->");
                out.print("\n");
                out.print("<H1>Result Table</H1>\n");
                out.print("\n");
                out.print("<!--");
                out.print("Navigation");
                out.print("-->");
                out.print("\n");
                out.print("<FORM name=\"myForm\" action=\"/VNSchedule_wsad40/scheduleDetailsView\" method=\"POST\">\n");
                out.print("<A href=\"javascript:submitForm('scheduleMasterView')\">Refresh</A>\n");
                out.print("\n");
                out.print("<BR><BR>\n");
                out.print("\t \n");
                out.print("<!--");
                out.print("Hidden Variables");
                out.print("-->");
                out.print("\n");
                // Defaults: selected_index of -1 means no row chosen yet, and VNSCHEDULE_TIME_C
                // stays empty until the script copies a row's time into it.
                out.print("<INPUT TYPE=\"hidden\" NAME=\"command\" VALUE=\"scheduleMasterView\"/>\n");
                out.print("<INPUT TYPE=\"hidden\" NAME=\"selected_index\" VALUE=\"-1\"/>\n");
                out.print("<INPUT TYPE=\"hidden\" NAME=\"VNSCHEDULE_TIME_C\" VALUE=\"\"/>\n");
                out.print("\n");
                out.print("\n");
                
                Vector _db2ejsp_hiddenVars = new Vector(); 
                Vector _db2ejsp_hiddenValues = new Vector();
                 
                out.print("\n");
                out.print("<!--");
                out.print("Table");
                out.print("-->");
                out.print("\n");
                out.print("<TABLE border=\"1\">\n");
                out.print("<TBODY>\n");
                out.print("   <TR>  \n");
                out.print("      <TH>Select</TH>\n");
                out.print("      <TH WIDTH=\"20\">TIME_C</TH>\n");
                out.print("      <TH WIDTH=\"20\">NAME</TH>\n");
                out.print("      <TH WIDTH=\"20\">ADDRESS</TH>\n");
                out.print("      <TH WIDTH=\"20\">CITY</TH>\n");
                out.print("   </TR>\n");
                
                // Zero-based row counter that links each radio button to its hidden field; the
                // third row sets selected_index to 2 and carries its time in VNSCHEDULE_TIME_C2.
                int currentRow = 0;
                try {
                // first() returning false means an empty result, so only the header row is
                // written.
                boolean hasRows = DBSelect.first();
                if (hasRows) {
            // A do-while is used because first() has already placed the cursor on the first row;
            // next() returning false ends the loop.
            do {
              Object sqlData = null;
              
              out.print("\n");
              out.print("   <TR>\n");
              out.print("      <TD>\n");
              out.print("         <INPUT TYPE=\"radio\" NAME=\"selection\" onclick=\"document.myForm.elements['selected_index'].value=");
              out.print(currentRow);
              out.print("\"/>\n");
              out.print("      </TD>   \n");
              out.print("      <TD>\n");
              sqlData = DBSelect.getColumn(1);
              out.print(escapeHtml(sqlData)); 
              out.print("\n");
              out.print("         <INPUT TYPE=\"hidden\" NAME=\"VNSCHEDULE_TIME_C");
              out.print(currentRow);
              out.print("\" VALUE='");
              // Escaping here keeps a quote in the time value from ending the single-quoted VALUE
              // attribute.
              out.print(escapeHtml(sqlData));
              out.print("'/>\n");
              out.print("      </TD> \n");
              out.print("      <TD>\n");
              sqlData = DBSelect.getColumn(2);
              out.print(escapeHtml(sqlData)); 
              out.print("\n");
              out.print("      </TD> \n");
              out.print("      <TD>\n");
              sqlData = DBSelect.getColumn(3);
              out.print(escapeHtml(sqlData)); 
              out.print("\n");
              out.print("      </TD> \n");
              out.print("      <TD>\n");
              sqlData = DBSelect.getColumn(4);
              out.print(escapeHtml(sqlData)); 
              out.print("\n");
              out.print("      </TD>      \n");
              out.print("   </TR>\n");
              currentRow++;
            } while (DBSelect.next());
          }
        
          out.print("\n");
          out.print("</TBODY>\n");
          out.print("</TABLE>\n");
          out.print("\n");
          // Writes one hidden input per name/value pair, taking both from the two vectors at the
          // same index, so the vectors must be the same length.
          for (int i=0; i<_db2ejsp_hiddenVars.size(); i++) {
            out.print("\n");
            out.print("<INPUT TYPE=\"hidden\" NAME=\"");
            out.print(escapeHtml(_db2ejsp_hiddenVars.get(i)));
            out.print("\" VALUE=\"");
            out.print(escapeHtml(_db2ejsp_hiddenValues.get(i)));
            out.print("\"/>    \n");
          }
          out.print("\n");
          out.print("\n");
          out.print("\n");
          } finally {
          // Runs even if writing a row throws, so the select is closed before the exception
          // reaches handleException.
          DBSelect.close();
          }
          out.print("\n");
          out.print("         \n");
          // The closing form, body and html tags are only written when no exception occurred;
          // after an error the page ends with the error text.
          out.print("</FORM>\n");
          out.print("</body>\n");
          out.print("</HTML>\n");
           
            } catch (Exception e) {
                handleException(e);
            }
        } catch (Throwable e) {
            try {
                // Any exception from a close stops the remaining closes and is dropped, so the
                // original throwable is the one that leaves.
                for (int i=0; i < __db2ejsp__resultsets.size(); i++) {
                    ((java.sql.ResultSet) __db2ejsp__resultsets.elementAt(i)).close();
                }
                for (int i=0; i < __db2ejsp__statements.size(); i++) {
                    ((java.sql.Statement) __db2ejsp__statements.elementAt(i)).close();
                }
                for (int i=0; i < __db2ejsp__connections.size(); i++) {
                    ((java.sql.Connection) __db2ejsp__connections.elementAt(i)).close();
                }
            } catch (Exception e1) {
            }
            throw e;
        }
        // Normal-path cleanup with the same order; as above, one failing close skips the rest
        // without a report.
        try {
            for (int i=0; i < __db2ejsp__resultsets.size(); i++) {
                ((java.sql.ResultSet) __db2ejsp__resultsets.elementAt(i)).close();
            }
            for (int i=0; i < __db2ejsp__statements.size(); i++) {
                ((java.sql.Statement) __db2ejsp__statements.elementAt(i)).close();
            }
            for (int i=0; i < __db2ejsp__connections.size(); i++) {
                ((java.sql.Connection) __db2ejsp__connections.elementAt(i)).close();
            }
        } catch (Exception e) {
        }
    }
}
