/*
 * STAND-IN for isync4j, the device's native sync engine and configuration store that the
 * provider in 010_isync (package com.ibm.mobileservices.isync.db2e.jni) loads through JNI.
 * That engine cannot be had; this is a plain host library, not a rebuild of it. It opens no
 * connection and sends nothing over a network: host, port, user and password are only kept and
 * shown in the engine description. A sync walks the store file and reports the events a server
 * would cause, including the rejected rows written into the file.
 *
 * Handles are Java int indexes into small tables, 1-based; 0 means failure or closed.
 *
 * Store file (this stand-in's own format, UTF-8). The store name is the file's path, relative to
 * the working directory; a missing file is created empty. It is read on every call and rewritten
 * whole when a set changes, other lines kept in order. Blank lines and lines starting with '#'
 * are ignored.
 *   set|<id>|<name>|<enabled Y/N>[|<reset Y/N>|<status>]
 *       reset defaults to N, status to 1 (STATUS_READY); rewritten lines have all six fields.
 *   reject|<set id>|<table>|<INSERT|UPDATE|DELETE>|<column>|...
 *       a row the server rejects whenever that set is synchronized. Column:
 *       <name>:<type>:<pkseq>[=<value>], type a java.sql.Types name (INTEGER, SMALLINT, DECIMAL,
 *       CHAR, VARCHAR, DATE, TIME, TIMESTAMP, BLOB), pkseq 0 outside the key, no '=' for SQL
 *       NULL, BLOB values in hex.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "com_ibm_mobileservices_isync_db2e_jni_DB2eISyncProviderImpl.h"
#include "com_ibm_mobileservices_isync_db2e_jni_SyncService.h"
#include "com_ibm_mobileservices_isync_db2e_jni_ConfigStore.h"
#include "com_ibm_mobileservices_isync_db2e_jni_SubscriptionSet.h"
#include "com_ibm_mobileservices_isync_db2e_jni_SyncDriver.h"

#define PKG "com/ibm/mobileservices/isync/"
#define JNI_PKG PKG "db2e/jni/"
#define NSLOTS 64
#define MAXF 256

/* ISync constants */
#define EVT_INFO 1
#define EVT_CONFLICT 2
#define RTNCB_CANCEL 4
#define RTN_FAILED (-1)
#define RTN_CANCELED (-2)
#define SUBSTYPE_DB2E 102

/* ---- handle tables ---- */

typedef struct { int used; char *host, *port, *user, *pwd, *enc; int type; } Service;
typedef struct { int used; int hSvc; char *path, *enc; char **lines; int nlines, cur; } Store;
typedef struct {
	int used; int hStore; char trace[2]; char timeout[16];
	jobject listener, driver; volatile int cancel;
} Engine;

static Service services[NSLOTS];
static Store stores[NSLOTS];
static Engine engines[NSLOTS];
static pthread_mutex_t slotLock = PTHREAD_MUTEX_INITIALIZER;

/* Takes the first free slot of a table; returns its handle, 0 if all are used. */
#define ALLOC(table, h) do { \
	pthread_mutex_lock(&slotLock); \
	for (h = 1; h <= NSLOTS && table[h - 1].used; h++) ; \
	if (h > NSLOTS) h = 0; else { memset(&table[h - 1], 0, sizeof table[0]); table[h - 1].used = 1; } \
	pthread_mutex_unlock(&slotLock); } while (0)

static Service *svcOf(jint h) { return h > 0 && h <= NSLOTS && services[h - 1].used ? &services[h - 1] : NULL; }
static Store *storeOf(jint h) { return h > 0 && h <= NSLOTS && stores[h - 1].used ? &stores[h - 1] : NULL; }
static Engine *engineOf(jint h) { return h > 0 && h <= NSLOTS && engines[h - 1].used ? &engines[h - 1] : NULL; }

/* ---- strings ---- */

static char *dupJ(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static jstring str(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

/* Splits s in place at '|'; returns the number of fields. */
static int split(char *s, char sep, char **f, int max)
{
	int n = 0;
	f[n++] = s;
	for (; *s && n < max; s++)
		if (*s == sep) { *s = 0; f[n++] = s + 1; }
	return n;
}

/* ---- store file ---- */

static void freeLines(char **lines, int n)
{
	while (n > 0)
		free(lines[--n]);
	free(lines);
}

/* Reads the file's lines without their ends; -1 if it cannot be read. */
static int load(const char *path, char ***lines, int *n)
{
	FILE *fp = fopen(path, "r");
	char *line = NULL;
	size_t cap = 0;
	ssize_t len;
	int max = 16;
	if (fp == NULL)
		return -1;
	*n = 0;
	*lines = malloc(max * sizeof(char *));
	while ((len = getline(&line, &cap, fp)) >= 0) {
		while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r'))
			line[--len] = 0;
		if (*n == max)
			*lines = realloc(*lines, (max *= 2) * sizeof(char *));
		(*lines)[(*n)++] = strdup(line);
	}
	free(line);
	fclose(fp);
	return 0;
}

static int save(const char *path, char **lines, int n)
{
	FILE *fp = fopen(path, "w");
	int i;
	if (fp == NULL)
		return -1;
	for (i = 0; i < n; i++)
		fprintf(fp, "%s\n", lines[i]);
	return fclose(fp) == 0 ? 0 : -1;
}

typedef struct { char *buf, *id, *name; int enabled, reset, status; } Set;

/* Parses a set line into s (free s->buf after); 0 if the line is no set line. */
static int parseSet(const char *line, Set *s)
{
	char *f[6];
	int n;
	if (strncmp(line, "set|", 4) != 0)
		return 0;
	s->buf = strdup(line);
	n = split(s->buf, '|', f, 6);
	if (n < 4) {
		free(s->buf);
		return 0;
	}
	s->id = f[1];
	s->name = f[2];
	s->enabled = strcmp(f[3], "Y") == 0;
	s->reset = n > 4 && strcmp(f[4], "Y") == 0;
	s->status = n > 5 ? atoi(f[5]) : 1;
	return 1;
}

/* What setOp does to the line of a set. */
enum { OP_ENABLE, OP_DISABLE, OP_RESET, OP_IS_ENABLED, OP_IS_RESET, OP_STATUS, OP_DONE, OP_STATUS_ONLY };

/*
 * Reads or changes the line of set id in the file at path. Reads return the value; changes
 * rewrite the file and return 0 (OP_DONE: status value, reset N; OP_STATUS_ONLY: status value).
 * -3 if no line has the id, -1 if the file cannot be read or written.
 */
static int setOp(const char *path, const char *id, int op, int value)
{
	char **lines, buf[4096];
	int n, i, rc = -3;
	Set s;
	if (path == NULL || id == NULL || load(path, &lines, &n) != 0)
		return -1;
	for (i = 0; i < n && rc == -3; i++) {
		if (!parseSet(lines[i], &s))
			continue;
		if (strcmp(s.id, id) == 0) {
			switch (op) {
			case OP_IS_ENABLED: rc = s.enabled; break;
			case OP_IS_RESET: rc = s.reset; break;
			case OP_STATUS: rc = s.status; break;
			default:
				if (op == OP_ENABLE || op == OP_DISABLE)
					s.enabled = op == OP_ENABLE;
				else if (op == OP_RESET)
					s.reset = 1;
				else
					s.status = value;
				if (op == OP_DONE)
					s.reset = 0;
				snprintf(buf, sizeof buf, "set|%s|%s|%c|%c|%d", s.id, s.name,
					s.enabled ? 'Y' : 'N', s.reset ? 'Y' : 'N', s.status);
				free(lines[i]);
				lines[i] = strdup(buf);
				rc = save(path, lines, n);
			}
		}
		free(s.buf);
	}
	freeLines(lines, n);
	return rc;
}

/* ---- cached classes and methods ---- */

static jclass clsSubsSet, clsEvent, clsConflict, clsColumn, clsNVResult, clsListener, clsCharset;
static jmethodID ctorSubsSet, ctorEvent, ctorConflict, ctorColumn, ctorNVResult, midEventIssued, midIsSupported;
static jfieldID fColName, fColType, fColPos, fColPkseq, fColSize, fColData, fNvRc, fNvVal;

static jclass globalClass(JNIEnv *env, const char *name)
{
	jclass c = (*env)->FindClass(env, name);
	return c ? (*env)->NewGlobalRef(env, c) : NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
		return JNI_ERR;
	if (!(clsSubsSet = globalClass(env, JNI_PKG "SubscriptionSet"))
	    || !(clsEvent = globalClass(env, PKG "event/ISyncEvent"))
	    || !(clsConflict = globalClass(env, JNI_PKG "ConflictReader"))
	    || !(clsColumn = globalClass(env, JNI_PKG "ColumnInfo"))
	    || !(clsNVResult = globalClass(env, JNI_PKG "NVResult"))
	    || !(clsListener = globalClass(env, PKG "event/ISyncListener"))
	    || !(clsCharset = globalClass(env, "java/nio/charset/Charset")))
		return JNI_ERR;
	ctorSubsSet = (*env)->GetMethodID(env, clsSubsSet, "<init>", "(L" JNI_PKG "ConfigStore;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	ctorEvent = (*env)->GetMethodID(env, clsEvent, "<init>", "(L" PKG "ISyncDriver;IILjava/lang/String;Ljava/lang/String;IIILjava/lang/Object;)V");
	ctorConflict = (*env)->GetMethodID(env, clsConflict, "<init>", "(L" JNI_PKG "SyncDriver;Ljava/lang/String;II[L" JNI_PKG "ColumnInfo;)V");
	ctorColumn = (*env)->GetMethodID(env, clsColumn, "<init>", "()V");
	ctorNVResult = (*env)->GetMethodID(env, clsNVResult, "<init>", "()V");
	midEventIssued = (*env)->GetMethodID(env, clsListener, "eventIssued", "(L" PKG "event/ISyncEvent;)I");
	midIsSupported = (*env)->GetStaticMethodID(env, clsCharset, "isSupported", "(Ljava/lang/String;)Z");
	fColName = (*env)->GetFieldID(env, clsColumn, "name", "Ljava/lang/String;");
	fColType = (*env)->GetFieldID(env, clsColumn, "type", "I");
	fColPos = (*env)->GetFieldID(env, clsColumn, "pos", "I");
	fColPkseq = (*env)->GetFieldID(env, clsColumn, "pkseq", "I");
	fColSize = (*env)->GetFieldID(env, clsColumn, "size", "I");
	fColData = (*env)->GetFieldID(env, clsColumn, "data", "Ljava/lang/Object;");
	fNvRc = (*env)->GetFieldID(env, clsNVResult, "rc", "I");
	fNvVal = (*env)->GetFieldID(env, clsNVResult, "val", "Ljava/lang/String;");
	return (*env)->ExceptionCheck(env) ? JNI_ERR : JNI_VERSION_1_8;
}

/* ---- DB2eISyncProviderImpl ---- */

JNIEXPORT jstring JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_DB2eISyncProviderImpl_nvGetBuildDate(JNIEnv *env, jclass cls)
{
	return str(env, __DATE__);
}

JNIEXPORT jstring JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_DB2eISyncProviderImpl_nvGetCharEncoding(JNIEnv *env, jclass cls)
{
	return str(env, "UTF-8");
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_DB2eISyncProviderImpl_nvGetVersion(JNIEnv *env, jclass cls)
{
	return 0x00010000; /* stand-in version 1.0, major in the high 16 bits */
}

/* ---- SyncService ---- */

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncService_nvSvcOpen(JNIEnv *env, jobject self,
	jstring host, jstring port, jstring user, jstring pwd, jint type, jstring enc)
{
	jint h;
	Service *s;
	if (enc != NULL && (!(*env)->CallStaticBooleanMethod(env, clsCharset, midIsSupported, enc) || (*env)->ExceptionCheck(env))) {
		char *name;
		(*env)->ExceptionClear(env); /* an illegal name is unsupported too */
		name = dupJ(env, enc);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/UnsupportedEncodingException"), name);
		free(name);
		return 0;
	}
	ALLOC(services, h);
	if (h == 0)
		return 0;
	s = &services[h - 1];
	s->host = dupJ(env, host);
	s->port = dupJ(env, port);
	s->user = dupJ(env, user);
	s->pwd = dupJ(env, pwd);
	s->enc = dupJ(env, enc);
	s->type = type;
	return h;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncService_nvSvcClose(JNIEnv *env, jobject self, jint h)
{
	Service *s = svcOf(h);
	if (s == NULL)
		return -1;
	free(s->host); free(s->port); free(s->user); free(s->pwd); free(s->enc);
	s->used = 0;
	return 0;
}

/* ---- ConfigStore ---- */

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_ConfigStore_nvConfOpen(JNIEnv *env, jobject self,
	jint hSvc, jstring name, jstring enc)
{
	char *path;
	FILE *fp;
	jint h;
	if (svcOf(hSvc) == NULL || name == NULL)
		return 0;
	path = dupJ(env, name);
	if ((fp = fopen(path, "a")) == NULL) { /* creates a missing file */
		free(path);
		return 0;
	}
	fclose(fp);
	ALLOC(stores, h);
	if (h == 0) {
		free(path);
		return 0;
	}
	stores[h - 1].hSvc = hSvc;
	stores[h - 1].path = path;
	stores[h - 1].enc = dupJ(env, enc);
	return h;
}

static void closeCursor(Store *s)
{
	if (s->lines)
		freeLines(s->lines, s->nlines);
	s->lines = NULL;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_ConfigStore_nvConfClose(JNIEnv *env, jobject self, jint h)
{
	Store *s = storeOf(h);
	if (s == NULL)
		return -1;
	closeCursor(s);
	free(s->path);
	free(s->enc);
	s->used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_ConfigStore_nvConfCursorOpen(JNIEnv *env, jobject self, jint h)
{
	Store *s = storeOf(h);
	if (s == NULL)
		return -1;
	closeCursor(s);
	s->cur = 0;
	return load(s->path, &s->lines, &s->nlines);
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_ConfigStore_nvConfCursorClose(JNIEnv *env, jobject self, jint h)
{
	Store *s = storeOf(h);
	if (s == NULL)
		return -1;
	closeCursor(s);
	return 0;
}

JNIEXPORT jobject JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_ConfigStore_nvConfGetNextSubsSet(JNIEnv *env, jobject self, jint h)
{
	Store *s = storeOf(h);
	Set set;
	jobject r;
	if (s == NULL || s->lines == NULL)
		return NULL;
	while (s->cur < s->nlines) {
		if (parseSet(s->lines[s->cur++], &set)) {
			r = (*env)->NewObject(env, clsSubsSet, ctorSubsSet, self, str(env, set.id), str(env, set.name), str(env, s->enc));
			free(set.buf);
			return r;
		}
	}
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_ConfigStore_nvConfPurge(JNIEnv *env, jobject self, jint h)
{
	Store *s = storeOf(h);
	return s == NULL ? -1 : save(s->path, NULL, 0);
}

/* ---- SubscriptionSet ---- */

static jint subsOp(JNIEnv *env, jint h, jstring id, int op)
{
	Store *s = storeOf(h);
	char *cid;
	int rc;
	if (s == NULL)
		return -1;
	cid = dupJ(env, id);
	rc = setOp(s->path, cid, op, 0);
	free(cid);
	return rc;
}

/* One entry point per operation, each declared in the generated header. */
#define SUBS_NATIVE(name, op) \
	JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SubscriptionSet_##name(JNIEnv *env, jobject self, \
		jint h, jstring id) { return subsOp(env, h, id, op); }

SUBS_NATIVE(nvConfDisableSubsSet, OP_DISABLE)
SUBS_NATIVE(nvConfEnableSubsSet, OP_ENABLE)
SUBS_NATIVE(nvConfGetSubsSetStatus, OP_STATUS)
SUBS_NATIVE(nvConfResetSubsSet, OP_RESET)
SUBS_NATIVE(nvConfSubsSetIsEnabled, OP_IS_ENABLED)
SUBS_NATIVE(nvConfSubsSetIsReset, OP_IS_RESET)

/* ---- SyncDriver ---- */

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineOpen(JNIEnv *env, jobject self, jint hStore, jstring enc)
{
	jint h;
	if (storeOf(hStore) == NULL)
		return 0;
	ALLOC(engines, h);
	if (h == 0)
		return 0;
	engines[h - 1].hStore = hStore;
	strcpy(engines[h - 1].trace, "N");
	strcpy(engines[h - 1].timeout, "-1");
	return h;
}

static void dropRefs(JNIEnv *env, Engine *e)
{
	if (e->listener) (*env)->DeleteGlobalRef(env, e->listener);
	if (e->driver) (*env)->DeleteGlobalRef(env, e->driver);
	e->listener = e->driver = NULL;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineClose(JNIEnv *env, jobject self, jint h)
{
	Engine *e = engineOf(h);
	if (e == NULL)
		return -1;
	dropRefs(env, e);
	e->used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineCancelSync(JNIEnv *env, jobject self, jint h)
{
	Engine *e = engineOf(h);
	if (e == NULL)
		return -1;
	e->cancel = 1;
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineGetInfo(JNIEnv *env, jobject self, jint h)
{
	Engine *e = engineOf(h);
	Store *st = e ? storeOf(e->hStore) : NULL;
	Service *sv = st ? svcOf(st->hSvc) : NULL;
	char buf[1024];
	if (sv == NULL)
		return NULL;
	snprintf(buf, sizeof buf, "isync4j host stand-in (no network), store %s, server %s:%s", st->path, sv->host, sv->port);
	return str(env, buf);
}

JNIEXPORT jobject JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineGetPref(JNIEnv *env, jobject self, jint h, jint id)
{
	Engine *e = engineOf(h);
	jobject r = (*env)->NewObject(env, clsNVResult, ctorNVResult);
	if (r == NULL)
		return NULL;
	if (e == NULL || (id != 1 && id != 2)) {
		(*env)->SetIntField(env, r, fNvRc, -1);
		return r;
	}
	(*env)->SetObjectField(env, r, fNvVal, str(env, id == 1 ? e->trace : e->timeout));
	return r;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineSetPref(JNIEnv *env, jobject self, jint h, jint id, jstring val)
{
	Engine *e = engineOf(h);
	char *v, *end;
	long t;
	jint rc = -2;
	if (e == NULL || (id != 1 && id != 2))
		return -1;
	if ((v = dupJ(env, val)) == NULL)
		return -2;
	if (id == 1 && (strcmp(v, "Y") == 0 || strcmp(v, "N") == 0)) {
		strcpy(e->trace, v);
		rc = 0;
	} else if (id == 2 && *v) {
		t = strtol(v, &end, 10);
		if (*end == 0 && t >= -1 && t <= 0x7fffffff) {
			snprintf(e->timeout, sizeof e->timeout, "%ld", t);
			rc = 0;
		}
	}
	free(v);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineSetListener(JNIEnv *env, jobject self, jint h,
	jobject listener, jobject cb)
{
	Engine *e = engineOf(h);
	if (e == NULL)
		return -1;
	dropRefs(env, e);
	if (listener != NULL) {
		e->listener = (*env)->NewGlobalRef(env, listener);
		e->driver = (*env)->NewGlobalRef(env, self);
	}
	return 0;
}

/* Issues one event. Returns RTNCB_CANCEL when answered so or canceled, -1 if an exception is pending, else 0. */
static int fire(JNIEnv *env, Engine *e, int type, int code, const char *set, int progress, jobject info)
{
	jobject ev;
	jstring js;
	int answer = 0;
	if (e->listener != NULL) {
		js = str(env, set);
		ev = (*env)->NewObject(env, clsEvent, ctorEvent, e->driver, type, code, js, NULL, SUBSTYPE_DB2E, 0, progress, info);
		if (ev != NULL)
			answer = (*env)->CallIntMethod(env, e->listener, midEventIssued, ev);
		if ((*env)->ExceptionCheck(env))
			return -1;
		(*env)->DeleteLocalRef(env, ev);
		if (js) (*env)->DeleteLocalRef(env, js);
	}
	return answer == RTNCB_CANCEL || e->cancel ? RTNCB_CANCEL : 0;
}

static int typeOf(const char *name)
{
	static const struct { const char *name; int type; } types[] = {
		{"INTEGER", 4}, {"SMALLINT", 5}, {"DECIMAL", 3}, {"CHAR", 1}, {"VARCHAR", 12},
		{"DATE", 91}, {"TIME", 92}, {"TIMESTAMP", 93}, {"BLOB", 2004}};
	size_t i;
	for (i = 0; i < sizeof types / sizeof types[0]; i++)
		if (strcmp(name, types[i].name) == 0)
			return types[i].type;
	return 1111; /* Types.OTHER, which no getter converts */
}

/* Builds the ConflictReader of one reject line's fields (f[2] table, f[3] operation, f[4..] columns). */
static jobject conflict(JNIEnv *env, Engine *e, char **f, int n)
{
	static const char *ops[] = {"DELETE", "INSERT", "UPDATE"}; /* ISync.OP_* 1..3 */
	jobjectArray cols = (*env)->NewObjectArray(env, n - 4, clsColumn, NULL);
	int i, op = 0;
	for (i = 0; i < 3; i++)
		if (strcmp(f[3], ops[i]) == 0)
			op = i + 1;
	for (i = 4; i < n && cols; i++) {
		char *p[3], *val = strchr(f[i], '=');
		jobject c = (*env)->NewObject(env, clsColumn, ctorColumn), data = NULL;
		int k = 0, size = 0, type;
		if (c == NULL)
			return NULL;
		if (val)
			*val++ = 0;
		if (split(f[i], ':', p, 3) < 3)
			p[1] = p[2] = "";
		type = typeOf(p[1]);
		if (type == 1111) {
			size = -1;
		} else if (val && type == 2004) {
			int len = strlen(val);
			jbyte *b = malloc(len / 2 + 1);
			unsigned int x;
			for (k = 0; k < len / 2 && sscanf(val + 2 * k, "%2x", &x) == 1; k++)
				b[k] = (jbyte) x;
			size = len % 2 || k < len / 2 ? -1 : len / 2; /* -1: not hex */
			if (size >= 0 && (data = (*env)->NewByteArray(env, size)) != NULL)
				(*env)->SetByteArrayRegion(env, data, 0, size, b);
			free(b);
		} else if (val) {
			size = strlen(val);
			data = str(env, val);
		}
		(*env)->SetObjectField(env, c, fColName, str(env, p[0]));
		(*env)->SetIntField(env, c, fColType, type);
		(*env)->SetIntField(env, c, fColPos, i - 3);
		(*env)->SetIntField(env, c, fColPkseq, atoi(p[2]));
		(*env)->SetIntField(env, c, fColSize, size);
		(*env)->SetObjectField(env, c, fColData, data);
		(*env)->SetObjectArrayElement(env, cols, i - 4, c);
		(*env)->DeleteLocalRef(env, c);
		if (data) (*env)->DeleteLocalRef(env, data);
	}
	return cols ? (*env)->NewObject(env, clsConflict, ctorConflict, e->driver, str(env, f[2]), op, n - 4, cols) : NULL;
}

/*
 * Walks the enabled sets in file order, configjob left out: 1001; per set 1007, a 2000
 * conflict per reject line of the set (with conflicts only), status 0 and reset N written, 1011;
 * at the end 1012. A cancel marks the set in progress -2 and ends with 1014; a listener that
 * throws marks it -1 and returns with the exception pending.
 */
static jint walk(JNIEnv *env, jint h, int conflicts)
{
	Engine *e = engineOf(h);
	Store *st = e ? storeOf(e->hStore) : NULL;
	char **lines, *path, *f[MAXF];
	int n, i, j, nsets = 0, done = 0, rc = 0, k;
	Set *sets;
	if (st == NULL)
		return RTN_FAILED;
	e->cancel = 0;
	path = strdup(st->path); /* the listener may close the store */
	if (load(path, &lines, &n) != 0) {
		free(path);
		return RTN_FAILED;
	}
	sets = malloc((n + 1) * sizeof(Set));
	for (i = 0; i < n; i++)
		if (parseSet(lines[i], &sets[nsets])) {
			if (sets[nsets].enabled && strcmp(sets[nsets].id, "configjob") != 0)
				nsets++;
			else
				free(sets[nsets].buf);
		}
	k = fire(env, e, EVT_INFO, 1001, NULL, 0, NULL);
	for (; k == 0 && done < nsets; done++) {
		Set *s = &sets[done];
		k = fire(env, e, EVT_INFO, 1007, s->name, done * 100 / nsets, NULL);
		for (i = 0; conflicts && k == 0 && i < n; i++) {
			char *copy;
			if (strncmp(lines[i], "reject|", 7) != 0)
				continue;
			copy = strdup(lines[i]);
			j = split(copy, '|', f, MAXF);
			if (j >= 4 && strcmp(f[1], s->id) == 0) {
				jobject cr = conflict(env, e, f, j);
				k = cr ? fire(env, e, EVT_CONFLICT, 2000, s->name, done * 100 / nsets, cr) : -1;
				if (cr) (*env)->DeleteLocalRef(env, cr);
			}
			free(copy);
		}
		if (k != 0) {
			setOp(path, s->id, OP_STATUS_ONLY, k < 0 ? -1 : -2);
			break;
		}
		setOp(path, s->id, OP_DONE, 0);
		k = fire(env, e, EVT_INFO, 1011, s->name, (done + 1) * 100 / nsets, NULL);
	}
	if (k == 0)
		fire(env, e, EVT_INFO, 1012, NULL, 100, NULL);
	else if (k > 0)
		fire(env, e, EVT_INFO, 1014, NULL, done * 100 / (nsets ? nsets : 1), NULL);
	rc = k == 0 ? 0 : k > 0 ? RTN_CANCELED : RTN_FAILED;
	for (i = 0; i < nsets; i++)
		free(sets[i].buf);
	free(sets);
	freeLines(lines, n);
	free(path);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineSync(JNIEnv *env, jobject self, jint h)
{
	return walk(env, h, 1);
}

JNIEXPORT jint JNICALL Java_com_ibm_mobileservices_isync_db2e_jni_SyncDriver_nvEngineConfigSync(JNIEnv *env, jobject self, jint h)
{
	return walk(env, h, 0);
}
