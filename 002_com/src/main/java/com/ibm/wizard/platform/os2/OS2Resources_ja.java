/*
 * Japanese (ja) texts for the RIPL install and uninstall prompts and two environment-variable
 * messages, as a ListResourceBundle with the same key constants as the other locales. getBundle
 * chooses it for a Japanese locale. The inherited lookup answers from the pairs returned by
 * getContents.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_ja extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * Base name; "_ja" is appended by the loader.
    */
   public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";

   public static final String RIPL_PANEL_TITLE       = "RIPL_PANEL_TITLE" ;
   public static final String RIPL_PANEL_QUESTION    = "RIPL_PANEL_QUESTION" ;
   public static final String RIPL_PANEL_INFORM      = "RIPL_PANEL_INFORM" ;
   public static final String RIPL_PANEL_YES         = "RIPL_PANEL_YES" ;
   public static final String RIPL_PANEL_NO          = "RIPL_PANEL_NO" ;

   public static final String RIPL_PANEL_UNINST_INFORM      = "RIPL_PANEL_UNINST_INFORM" ;
   public static final String RIPL_PANEL_UNINST_YES         = "RIPL_PANEL_UNINST_YES" ;
   public static final String RIPL_PANEL_UNINST_NO          = "RIPL_PANEL_UNINST_NO" ;

   /**
    * Same message keys as in the other locale classes.
    */
   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_ja()
   {
   }
   /**
    * Returns the shared static table.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * These literals depend on the source being read in the encoding it was saved in. The spaces
    * after each string inside a row are outside the quotes, so they are not part of the text.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,  "RIPL クライアント・リスト"        },
      {RIPL_PANEL_QUESTION,  "必要なクライアントを選択してください:"  },
      {RIPL_PANEL_INFORM,  "OS/2 インストール・サポートにより、システムで RIPL が使用可能であると判別されました。RIPL インストール・プロセスを活動化しますか?"        },
      {RIPL_PANEL_YES,  "はい、RIPL インストールを活動化します。"               },
      {RIPL_PANEL_NO,  "いいえ、サーバー・インストールのみを続けます。"                  },
      {RIPL_PANEL_UNINST_INFORM,  "OS/2 アンインストール・サポートにより、システムで RIPL が使用可能であると判別されました。RIPL のアンインストールを活動化しますか?"        },
      {RIPL_PANEL_UNINST_YES,  "はい、RIPL のアンインストールを活動化します。"               },
      {RIPL_PANEL_UNINST_NO,  "いいえ、サーバー・アンインストールのみを続けます。"                  },
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, "内部エラー"},
      {SYSTEMUTIL_VAR_NAME_REQD, "環境変数値を更新または検索するには、変数名を指定しなければなりません。"},

   };
}
