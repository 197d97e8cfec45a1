/*
 * Keeps one shared, mutable record of installer settings as String and String[] fields. Most
 * fields have a get/set pair that stores or returns the value unchanged, with no checks or
 * conversion; supportedLangs has only a getter. Panels and actions in this package find it in the
 * wizard tree under the bean id "PropertyHolder" and write into it. The post-install panel sets
 * the two create flags, the remote host panel sets the remote control database user and password,
 * and the two path actions set db2Path and installPath. Most yes/no settings are the strings
 * "true" and "false", so readers must compare text.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Used to store properties gathered in the various panels to be used further
 * down the process tree.
 * 
 */

public class PropertyHolder extends WizardAction
{
    /**
     * Unlike most fields, runtime and rundate are private, so other classes in the package can
     * reach them only through their accessors; both start empty.
     */
    private String  runtime                 = ""; // time that wizard was run
    /**
     * Holds whatever text setRundate stores; no date format is parsed or checked here.
     */
    private String  rundate                 = "";
    /**
     * SetDB2PathAction.execute writes this from that action's configured path; anything that reads
     * it before that action runs sees an empty string.
     */
    String          db2Path                 = "";                               // Full path to DB2
                                                                                 // e.g.
                                                                                 // /opt/IBM/db2/v7.1
    String          installPath             = "";                               // Reverse proxy
                                                                                 // install path
    String          userName                = "";                               // userName for
                                                                                 // remote server
    String          password                = "";                               // password for
                                                                                 // remote server
    String          installDb2WhenSilent    = "false";                          // install db2
    /**
     * Defaults to the text "true", so a check against "true" says yes unless setShowReadme stores
     * something else.
     */
    String          showReadme              = "true";                           // show readme
    /**
     * Starts as "true". The value is plain text, so "TRUE" or "yes" would not equal "true" in a
     * reader's comparison.
     */
    String          db2NotFound             = "true";                           // notify DB2 not
                                                                                 // found
    String          createControldb         = "true";                           // create control
                                                                                 // database
    String          createDb2Instance       = "true";                           // create instance
                                                                                 // for user
    String          createSample            = "true";                           // create sample
    /**
     * Empty until setHostname is called; this class never looks the host name up itself.
     */
    String          hostname                = "";                               // hostname
    /**
     * Version, release and mod are three separate strings, not one number, so ordering them needs
     * numeric parsing by the reader: compared as text, "10" sorts before "9".
     */
    String          db2Version              = "";                               // major
                                                                                 // rev
    String          db2Release              = "";                               // release
                                                                                 // rev
    String          db2Mod                  = "";                               // fix-pack
                                                                                 // or
                                                                                 // mod
                                                                                 // rev
    String          dsyBuildDate            = "";                               // proxy build date
    /**
     * Kept apart from dsyVersion, dsyRelease and dsyMod; this class never joins them, so any
     * combined version string must be built by the reader.
     */
    String          dsyVrmSuffix            = "";                               // proxy vrm suffix
    /**
     * Like the other version parts, this starts empty and changes only through its own setter.
     */
    String          dsyVersion              = "";                               // proxy major rev
    String          dsyRelease              = "";                               // release
                                                                                 // rev
    String          dsyMod                  = "";                               // fix-pack
                                                                                 // or
                                                                                 // mod
                                                                                 // rev
    String          dsyPackageType          = "";                               // normal or
                                                                                 // troubleshooting
                                                                                 // build
    String          dsyInstalledDeviceTypes = "";                               // device types
                                                                                 // installed
                                                                                 // on this install
    String          win32SystemRoot         = "";                               // The Windows
                                                                                 // system root
                                                                                 // (C:\Windows)
    String          isSilent                = "false";                          // is this a
                                                                                 // silent
                                                                                 // install?
    String          foundPreviousDb2e       = "false";                          // has previous
                                                                                 // proxy install
                                                                                 // been found?
    String          previousVersion         = "";                               // previous
                                                                                 // install
                                                                                 // version
    String          previousRelease         = "";                               // previous
                                                                                 // install release
    String          previousMod             = "";                               // previous
                                                                                 // install mod
    String          previousBuildDate       = "";                               // previous
                                                                                 // install build
                                                                                 // date
    String          previousPath            = "";                               // previous
                                                                                 // install path
    String          previousSyncServer      = "";                               // previous
                                                                                 // install server
                                                                                 // jars?
    String          useExtWAS               = "false";                          // use an
                                                                                 // existing
                                                                                 // websphere?
    String          extWASPath              = "";                               // path to
                                                                                 // websphere
    String          usingWPS                = "0";                              // using WPS?
    /**
     * Read together with useExtWAS and extWASPath, but this class does not keep them consistent; a
     * node name can be stored while useExtWAS is still "false".
     */
    String          extWASNodename          = "";                               // nodename of
                                                                                 // the
                                                                                 // websphere
                                                                                 // node
    String          winInstalledDeviceTypes = "";                               // device types
                                                                                 // installed
                                                                                 // in this win32
                                                                                 // install
    String          remoteControldbHostname = "";                               // hostname for
                                                                                 // remote
                                                                                 // server
    String          remoteControldbInstance = "";                               // instance_name
                                                                                 // for remote
                                                                                 // server
    String          remoteControldbPort     = "";                               // portnumber for
                                                                                 // remote
                                                                                 // server
    String          remoteControldbNodename = "";                               // nodename for
                                                                                 // remote server
    String          remoteControldbUsername = "";                               // user for
                                                                                 // remote server
    String          remoteControldbPassword = "";                               // password for
                                                                                 // remote server
    String          remoteControldbSystem   = "";
    /**
     * wpsUsername and wpsPassword form a pair separate from userName/password and from the remote
     * control database credentials, and each pair is set through its own setters.
     */
    String          wpsUsername             = "";                               // username for
                                                                                 // WPS
    String          wpsPassword             = "";                               // password for
                                                                                 // WPS
    String          installableCheckResult  = "";                               // result from
                                                                                 // check if this
                                                                                 // package is
                                                                                 // installable
    String          levelCheckResult        = "";                               // result from
                                                                                 // check if this
                                                                                 // is a
                                                                                 // supported
                                                                                 // release
    String          unix131JvmPath          = "";                               // path to an AIX
                                                                                 // 1.3.1 JVM
    String          db2Instance             = "";                               // selected
                                                                                 // instance to
                                                                                 // use
    String          db2InstancePassword     = "";                               // instance
                                                                                 // password to
                                                                                 // use
    String          instancePath            = "";                               // path to the
                                                                                 // selected
                                                                                 // instance to
                                                                                 // use
    String          createMessagedb         = "";                               // create the
                                                                                 // message_store
                                                                                 // database?
    String          previousSetupType       = "";                               // reinstall
                                                                                 // setup type
    String          httpPort                = "8080";                           // the proxy servlet
                                                                                 // engine port
    String          instanceLocale          = "";                               // the charset that
                                                                                 // the instance
                                                                                 // should use
    String[]        supportedLangs          = new String[] { "ar", "cs_CZ", "de_DE", "en_US","es_ES", "fr_FR",
                                                    "it_IT", "iw_IL", "ja_JP", "ko_KR", "zh_CN", "zh_TW" };
    /**
     * Null, not an empty array, until setDb2Langs is called, so a reader must check for null
     * before taking the length or looping.
     */
    String[]        db2Langs                = null;
    /**
     * This field and dsyInstanceList also start as null, unlike the String fields, which start as
     * text.
     */
    String[]        db2InstanceList         = null;                             // instances found
                                                                                 // in db2
                                                                                 // installation
    String[]        dsyInstanceList         = null;                             // instances found
                                                                                 // from reverse
                                                                                 // proxy installs
    String          invalidDb2Info          = "";                               // error to display
                                                                                 // if invalid db2
                                                                                 // info is
                                                                                 // provided
    String          installLocale           = "en_US";
    /**
     * Kept apart from instanceLocale and installLocale; none is copied into another here, so each
     * must be set on its own.
     */
    String          udbLocale               = "";
    /**
     * Starts empty; stored exactly as passed to setUdbDir.
     */
    String          udbDir                  = "";
    /**
     * The accessors are named getWEAHOME and setWEAHOME, matching the field's spelling exactly.
     */
    String          WEAHOME                 = "";
    /**
     * Stored as given; no address format is checked.
     */
    String          soapRouter              = "";                               // HTTP address
                                                                                 // pointing
                                                                                 // to the
                                                                                 // isn server
                                                                                 // router
    String          isDB2Usuable            = "";                               // is DB2
                                                                                 // install
                                                                                 // valid?
    String          isControlDbOnly         = "false";                          // Is control db
                                                                                 // only?
    String          jdkPath                 = "";                               // path to JDK,
                                                                                 // if found
    String          isLanguageUsable        = "true";                           // is language
                                                                                 // usable
    String          netPath                 = "";                               // path to .net
                                                                                 // framework,
                                                                                 // if found
    String          netUsuable              = "";                               // is .net
                                                                                 // installed?
    String          VSVersion               = "";                               // major
                                                                                 // vs.net
                                                                                 // version
    String          VSPath2002              = "";                               // alt vs.net
                                                                                 // install
                                                                                 // locations
    String          VSPath2003              = "";                               // alt vs.net
                                                                                 // install
                                                                                 // locations

    public String getDb2Path()
    {
        // Returns the empty default until a SetDB2PathAction has run.
        return db2Path;
    }

    /**
     * Stores the argument as is, so a null path from SetDB2PathAction replaces the empty default
     * with null.
     */
    public void setDb2Path( String path )
    {
        db2Path = path;
    }

    public String getInstallPath()
    {
        return installPath;
    }

    /**
     * SetInstallPathAction.execute calls this before it passes the same path to the product
     * service, so the holder is updated even if that service call fails.
     */
    public void setInstallPath( String path )
    {
        installPath = path;
    }

    public String getInstallDb2WhenSilent()
    {
        return installDb2WhenSilent;
    }

    /**
     * Defaults to "false"; isSilent also starts as "false", and the two are stored independently.
     */
    public void setInstallDb2WhenSilent( String mode )
    {
        installDb2WhenSilent = mode;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName( String name )
    {
        userName = name;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Returns nothing and changes only this field; getPassword gives the same string back
     * unchanged.
     */
    public void setPassword( String pw )
    {
        password = pw;
    }

    public String getShowReadme()
    {
        return showReadme;
    }

    public void setShowReadme( String mode )
    {
        // Any string is accepted, including null; readers comparing with "true" treat every other
        // value as no.
        showReadme = mode;
    }

    public String getDb2NotFound()
    {
        return db2NotFound;
    }

    public void setDb2NotFound( String mode )
    {
        db2NotFound = mode;
    }

    public String getCreateControldb()
    {
        return createControldb;
    }

    /**
     * createControldb starts as "true", like createDb2Instance and createSample.
     */
    public void setCreateControldb( String mode )
    {
        createControldb = mode;
    }

    public String getCreateDb2Instance()
    {
        return createDb2Instance;
    }

    /**
     * Called from the post-install panel's item listener with "true" or "false" from
     * Boolean.toString. For example, unticking the instance box stores "false". The default "true"
     * matches the box's initial ticked state.
     */
    public void setCreateDb2Instance( String mode )
    {
        createDb2Instance = mode;
    }

    public String getCreateSample()
    {
        return createSample;
    }

    /**
     * The sample database checkbox feeds this the same way. Both the panel's box and this field
     * start as true, so if the box is never clicked the default stays in place.
     */
    public void setCreateSample( String mode )
    {
        createSample = mode;
    }

    public String getRuntime()
    {
        return runtime;
    }

    public void setRuntime( String time )
    {
        // Overwrites the previous value without keeping history; only the last call counts.
        runtime = time;
    }

    public String getRundate()
    {
        return rundate;
    }

    public void setRundate( String date )
    {
        rundate = date;
    }

    public String getHostname()
    {
        return hostname;
    }

    public void setHostname( String name )
    {
        // Plain assignment; an empty string and null are both accepted.
        hostname = name;
    }

    public String getDb2Version()
    {
        return db2Version;
    }

    public String getDb2Release()
    {
        return db2Release;
    }

    public String getDb2Mod()
    {
        return db2Mod;
    }

    /**
     * The three version setters are independent. Setting only db2Version leaves db2Release and
     * db2Mod from any earlier call, so a new detection should set all three.
     */
    public void setDb2Version( String num )
    {
        db2Version = num;
    }

    public void setDb2Release( String num )
    {
        db2Release = num;
    }

    public void setDb2Mod( String num )
    {
        db2Mod = num;
    }

    public String getDsyBuildDate()
    {
        return dsyBuildDate;
    }

    public void setDsyBuildDate( String date )
    {
        dsyBuildDate = date;
    }

    public String getDsyVrmSuffix()
    {
        return dsyVrmSuffix;
    }

    public void setDsyVrmSuffix( String suffix )
    {
        dsyVrmSuffix = suffix;
    }

    public String getDsyVersion()
    {
        return dsyVersion;
    }

    public String getDsyRelease()
    {
        return dsyRelease;
    }

    public String getDsyMod()
    {
        return dsyMod;
    }

    /**
     * Same rule as the version setters above: dsyVersion, dsyRelease and dsyMod change one at a
     * time and are never reset together.
     */
    public void setDsyVersion( String num )
    {
        dsyVersion = num;
    }

    public void setDsyRelease( String num )
    {
        dsyRelease = num;
    }

    public void setDsyMod( String num )
    {
        dsyMod = num;
    }

    public String getDsyPackageType()
    {
        return dsyPackageType;
    }

    public void setDsyPackageType( String type )
    {
        // Holds whatever type text the writer supplies; no fixed set of values is enforced.
        dsyPackageType = type;
    }

    public String getWin32SystemRoot()
    {
        return win32SystemRoot;
    }

    public void setWin32SystemRoot( String path )
    {
        // Stored as a path string; no separator or trailing slash is added or removed.
        win32SystemRoot = path;
    }

    public String getIsSilent()
    {
        return isSilent;
    }

    public void setIsSilent( String mode )
    {
        // Defaults to "false"; any other text is stored without being validated.
        isSilent = mode;
    }

    public String getPreviousVersion()
    {
        return previousVersion;
    }

    public String getPreviousRelease()
    {
        return previousRelease;
    }

    public String getPreviousMod()
    {
        return previousMod;
    }

    /**
     * All previous-install fields start empty while foundPreviousDb2e starts "false", so the
     * untouched state is an empty previousVersion with the flag at "false".
     */
    public void setPreviousVersion( String num )
    {
        previousVersion = num;
    }

    public void setPreviousRelease( String num )
    {
        previousRelease = num;
    }

    public void setPreviousMod( String num )
    {
        previousMod = num;
    }

    public String getPreviousBuildDate()
    {
        return previousBuildDate;
    }

    public void setPreviousBuildDate( String num )
    {
        previousBuildDate = num;
    }

    public String getPreviousPath()
    {
        return previousPath;
    }

    public void setPreviousPath( String num )
    {
        // The parameter is named num, but it holds a path; it is stored unchanged.
        previousPath = num;
    }

    public String getUseExtWAS()
    {
        return useExtWAS;
    }

    public void setUseExtWAS( String mode )
    {
        // Defaults to "false"; setting it does not clear or fill extWASPath or extWASNodename.
        useExtWAS = mode;
    }

    public String getFoundPreviousDb2e()
    {
        return foundPreviousDb2e;
    }

    public void setFoundPreviousDb2e( String mode )
    {
        // Setting this to "true" does not fill in any of the previous-install fields; they must be
        // set separately.
        foundPreviousDb2e = mode;
    }

    public String getExtWASPath()
    {
        return extWASPath;
    }

    public void setExtWASPath( String mode )
    {
        extWASPath = mode;
    }

    public String getUsingWPS()
    {
        // Unlike the other flags, usingWPS defaults to "0" rather than "false", so a reader
        // checking for "false" would not match the default.
        return usingWPS;
    }

    public void setUsingWPS( String mode )
    {
        usingWPS = mode;
    }

    public String getDsyInstalledDeviceTypes()
    {
        return dsyInstalledDeviceTypes;
    }

    /**
     * Device types are held as one string, not a list; any separator inside it is defined by
     * whoever writes and reads it.
     */
    public void setDsyInstalledDeviceTypes( String mode )
    {
        dsyInstalledDeviceTypes = mode;
    }

    public String getWinInstalledDeviceTypes()
    {
        return winInstalledDeviceTypes;
    }

    /**
     * Kept apart from dsyInstalledDeviceTypes; the two values are never merged here.
     */
    public void setWinInstalledDeviceTypes( String mode )
    {
        winInstalledDeviceTypes = mode;
    }

    public String getExtWASNodename()
    {
        return extWASNodename;
    }

    public void setExtWASNodename( String mode )
    {
        extWASNodename = mode;
    }

    public String getRemoteControldbHostname()
    {
        return remoteControldbHostname;
    }

    public void setRemoteControldbHostname( String mode )
    {
        // The remote control database fields all start empty and are set one at a time. The remote
        // host panel writes only the username and password, in its exited handler.
        remoteControldbHostname = mode;
    }

    public String getRemoteControldbSystem()
    {
        return remoteControldbSystem;
    }

    public void setRemoteControldbSystem( String mode )
    {
        remoteControldbSystem = mode;
    }

    public String getRemoteControldbNodename()
    {
        return remoteControldbNodename;
    }

    public void setRemoteControldbNodename( String mode )
    {
        remoteControldbNodename = mode;
    }

    public String getRemoteControldbPort()
    {
        return remoteControldbPort;
    }

    public void setRemoteControldbPort( String mode )
    {
        // The port is text, not a number. Nothing trims or parses it, so " 80" and "80" are
        // different values here.
        remoteControldbPort = mode;
    }

    public String getRemoteControldbInstance()
    {
        return remoteControldbInstance;
    }

    public void setRemoteControldbInstance( String mode )
    {
        remoteControldbInstance = mode;
    }

    public String getRemoteControldbUsername()
    {
        return remoteControldbUsername;
    }

    public void setRemoteControldbUsername( String mode )
    {
        // RemoteHostInfoPanel.exited writes the text of its user field here each time the page is
        // left.
        remoteControldbUsername = mode;
    }

    public String getRemoteControldbPassword()
    {
        return remoteControldbPassword;
    }

    public void setRemoteControldbPassword( String mode )
    {
        // RemoteHostInfoPanel.exited writes its password field's text here, alongside the
        // username.
        remoteControldbPassword = mode;
    }

    public String getWpsUsername()
    {
        return wpsUsername;
    }

    public void setWpsUsername( String mode )
    {
        wpsUsername = mode;
    }

    public String getWpsPassword()
    {
        return wpsPassword;
    }

    public void setWpsPassword( String mode )
    {
        wpsPassword = mode;
    }

    public String getInstallableCheckResult()
    {
        return installableCheckResult;
    }

    public void setInstallableCheckResult( String mode )
    {
        installableCheckResult = mode;
    }

    public String getLevelCheckResult()
    {
        return levelCheckResult;
    }

    public void setLevelCheckResult( String mode )
    {
        levelCheckResult = mode;
    }

    public String getUnix131JvmPath()
    {
        return unix131JvmPath;
    }

    public void setUnix131JvmPath( String mode )
    {
        unix131JvmPath = mode;
    }

    public String getDb2Instance()
    {
        return db2Instance;
    }

    public void setDb2Instance( String mode )
    {
        // Nothing here checks that the name appears in db2InstanceList.
        db2Instance = mode;
    }

    public String getDb2InstancePassword()
    {
        return db2InstancePassword;
    }

    public void setDb2InstancePassword( String mode )
    {
        // Stored separately from password and remoteControldbPassword, which belong to other
        // settings.
        db2InstancePassword = mode;
    }

    public String getInstancePath()
    {
        return instancePath;
    }

    public void setInstancePath( String mode )
    {
        // Plain assignment; it is not derived from db2Instance or db2Path.
        instancePath = mode;
    }

    public String getCreateMessagedb()
    {
        return createMessagedb;
    }

    public void setCreateMessagedb( String mode )
    {
        // Unlike createControldb and createSample, this flag starts empty rather than "true", so
        // the default is neither "true" nor "false".
        createMessagedb = mode;
    }

    public String getPreviousSetupType()
    {
        return previousSetupType;
    }

    public void setPreviousSetupType( String mode )
    {
        previousSetupType = mode;
    }

    public String getHttpPort()
    {
        return httpPort;
    }

    public void setHttpPort( String mode )
    {
        // The default is the text "8080". No range check is made, so "0" or "abc" is stored as
        // readily as a valid port.
        httpPort = mode;
    }

    public String[] getSupportedLangs()
    {
        // Returns the array object itself rather than a copy, so changing an element through the
        // result changes the list every later caller sees. There is no setter for it.
        return supportedLangs;
    }

    public String getInstanceLocale()
    {
        return instanceLocale;
    }

    public void setInstanceLocale( String mode )
    {
        // Stored as given; it is not checked against supportedLangs.
        instanceLocale = mode;
    }

    public String[] getDb2InstanceList()
    {
        return db2InstanceList;
    }

    public void setDb2InstanceList( String[] mode )
    {
        // Keeps the caller's array reference, so later changes the caller makes to that array show
        // through getDb2InstanceList; null is accepted and restores the initial state.
        db2InstanceList = mode;
    }

    public String[] getDb2Langs()
    {
        return db2Langs;
    }

    public void setDb2Langs( String[] mode )
    {
        // Same reference rule as setDb2InstanceList: the caller's array is kept, not copied.
        db2Langs = mode;
    }

    public String[] getDsyInstanceList()
    {
        return dsyInstanceList;
    }

    public void setDsyInstanceList( String[] mode )
    {
        // Keeps the caller's array reference; passing null returns the list to its initial unset
        // state.
        dsyInstanceList = mode;
    }

    public String getInvalidDb2Info()
    {
        return invalidDb2Info;
    }

    public void setInvalidDb2Info( String mode )
    {
        // Holds the message text as given; an empty string is the initial no-error state.
        invalidDb2Info = mode;
    }

    public String getInstallLocale()
    {
        return installLocale;
    }

    /**
     * The default "en_US" is one of the twelve entries in supportedLangs, but a new value is not
     * checked against that list.
     */
    public void setInstallLocale( String mode )
    {
        installLocale = mode;
    }

    public String getUdbLocale()
    {
        return udbLocale;
    }

    public void setUdbLocale( String mode )
    {
        udbLocale = mode;
    }

    public String getUdbDir()
    {
        return udbDir;
    }

    public void setUdbDir( String mode )
    {
        udbDir = mode;
    }

    public String getWEAHOME()
    {
        return WEAHOME;
    }

    public void setWEAHOME( String mode )
    {
        WEAHOME = mode;
    }

    public String getSoapRouter()
    {
        return soapRouter;
    }

    public void setSoapRouter( String mode )
    {
        soapRouter = mode;
    }

    public String getIsDB2Usuable()
    {
        return isDB2Usuable;
    }

    public void setIsDB2Usuable( String mode )
    {
        // Starts empty rather than "true" or "false", so a reader can tell a check that never ran
        // from one that failed.
        isDB2Usuable = mode;
    }

    public String getPreviousSyncServer()
    {
        return previousSyncServer;
    }

    public void setPreviousSyncServer( String mode )
    {
        previousSyncServer = mode;
    }

    public String getIsControlDbOnly()
    {
        return isControlDbOnly;
    }

    public void setIsControlDbOnly( String mode )
    {
        // Defaults to "false"; it is independent of createControldb, which starts as "true".
        isControlDbOnly = mode;
    }

    public String getJdkPath()
    {
        return jdkPath;
    }

    public void setJdkPath( String mode )
    {
        jdkPath = mode;
    }

    public String getNetPath()
    {
        return netPath;
    }

    public void setNetPath( String mode )
    {
        // Holds a path string, which is empty when the setter was never called.
        netPath = mode;
    }

    public String getNetUsuable()
    {
        return netUsuable;
    }

    public void setNetUsuable( String mode )
    {
        // Starts empty, like isDB2Usuable, rather than as a "true" or "false" value.
        netUsuable = mode;
    }

    public String getVSVersion()
    {
        return VSVersion;
    }

    public void setVSVersion( String mode )
    {
        VSVersion = mode;
    }

    public String getVSPath2002()
    {
        return VSPath2002;
    }

    public void setVSPath2002( String mode )
    {
        VSPath2002 = mode;
    }

    public String getVSPath2003()
    {
        return VSPath2003;
    }

    public void setVSPath2003( String mode )
    {
        VSPath2003 = mode;
    }

    /**
     * Adds nothing to the build and does not call super.build, unlike the two path actions, which
     * delegate to it.
     */
    public void build( WizardBuilderSupport support )
    {
    }

    public String getIsLanguageUsable()
    {
        return isLanguageUsable;
    }

    /**
     * The parameter has the same name as the field, which is why the this qualifier is needed;
     * without it the assignment would change only the parameter.
     */
    public void setIsLanguageUsable( String isLanguageUsable )
    {
        this.isLanguageUsable = isLanguageUsable;
    }
}
