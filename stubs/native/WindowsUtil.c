/*
 * Stand-in for Windows and the Windows build of the WindowsUtil native library
 * (com.ixdaria.afc.util.WindowsUtil). Each native does its nearest plain work on this machine:
 * file handles are file descriptors, the registry and the volume labels are lines of
 * path=value in a text file (the WINDOWSUTIL_REGISTRY environment variable names it, else
 * ~/.WindowsUtil.registry), drives are mount points, and the log-on checks the user name only.
 */
#include <jni.h>

#include <dirent.h>
#include <fcntl.h>
#include <mntent.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

#define JNI_NAME(name) Java_com_ixdaria_afc_util_WindowsUtil_##name

/* the registry file */
static const char *registryFile(void)
{
   static char sFile[4096];
   const char *sEnv = getenv("WINDOWSUTIL_REGISTRY");
   if (sEnv != NULL && *sEnv != '\0')
      return sEnv;
   snprintf(sFile, sizeof(sFile), "%s/.WindowsUtil.registry", getenv("HOME") ? getenv("HOME") : ".");
   return sFile;
}

/* true when the line holds the value of sPath; registry paths ignore case */
static int isPathLine(const char *sLine, const char *sPath)
{
   size_t iLen = strlen(sPath);
   return strncasecmp(sLine, sPath, iLen) == 0 && sLine[iLen] == '=';
}

/* the value of sPath, to be freed, or NULL when it is not set */
static char *getValue(const char *sPath)
{
   FILE *f = fopen(registryFile(), "r");
   char *sLine = NULL, *sValue = NULL;
   size_t iSize = 0;
   ssize_t iLen;
   if (f == NULL)
      return NULL;
   while ((iLen = getline(&sLine, &iSize, f)) != -1)
   {
      if (iLen > 0 && sLine[iLen - 1] == '\n')
         sLine[iLen - 1] = '\0';
      if (isPathLine(sLine, sPath))
      {
         free(sValue);
         sValue = strdup(sLine + strlen(sPath) + 1);
      }
   }
   free(sLine);
   fclose(f);
   return sValue;
}

/* sets the value of sPath, keeping every other line; 1 on success */
static int setValue(const char *sPath, const char *sValue)
{
   FILE *f = fopen(registryFile(), "r");
   char *sLine = NULL, *sKept = NULL;
   size_t iSize = 0, iKept = 0;
   ssize_t iLen;
   FILE *fKept = open_memstream(&sKept, &iKept);
   int bOk;
   while (f != NULL && (iLen = getline(&sLine, &iSize, f)) != -1)
   {
      if (!isPathLine(sLine, sPath))
         fputs(sLine, fKept);
   }
   if (f != NULL)
      fclose(f);
   free(sLine);
   fprintf(fKept, "%s=%s\n", sPath, sValue);
   fclose(fKept);

   f = fopen(registryFile(), "w");
   bOk = f != NULL && fwrite(sKept, 1, iKept, f) == iKept;
   if (f != NULL && fclose(f) != 0)
      bOk = 0;
   free(sKept);
   return bOk;
}

/* this machine's name, without its domain */
static void hostName(char *sHost, size_t iSize)
{
   sHost[0] = '\0';
   gethostname(sHost, iSize - 1);
   sHost[iSize - 1] = '\0';
   sHost[strcspn(sHost, ".")] = '\0';
}

static jstring newString(JNIEnv *env, const char *sText)
{
   return (*env)->NewStringUTF(env, sText != NULL ? sText : "");
}

/* the value of a registry path given as a Java string, to be freed, or NULL */
static char *getJavaPathValue(JNIEnv *env, jstring jsPath)
{
   const char *sPath = (*env)->GetStringUTFChars(env, jsPath, NULL);
   char *sValue = getValue(sPath);
   (*env)->ReleaseStringUTFChars(env, jsPath, sPath);
   return sValue;
}

/* a registry value as a Java string, or NULL when it is not set; frees the value */
static jstring takeValueString(JNIEnv *env, char *sValue)
{
   jstring jsValue = sValue != NULL ? newString(env, sValue) : NULL;
   free(sValue);
   return jsValue;
}

JNIEXPORT jstring JNICALL JNI_NAME(getSID)(JNIEnv *env, jobject obj)
{
   char sSID[64];
   /* S-1-22-1 is the authority of the SIDs that Windows gives to Unix users */
   snprintf(sSID, sizeof(sSID), "S-1-22-1-%u", (unsigned) geteuid());
   return newString(env, sSID);
}

JNIEXPORT jstring JNICALL JNI_NAME(getRegistryString)(JNIEnv *env, jobject obj, jstring jsRegistry)
{
   return takeValueString(env, getJavaPathValue(env, jsRegistry));
}

JNIEXPORT jstring JNICALL JNI_NAME(getRegistryValueString)(JNIEnv *env, jobject obj,
      jstring jsKeyPath, jstring jsValueName)
{
   const char *sKeyPath = (*env)->GetStringUTFChars(env, jsKeyPath, NULL);
   const char *sValueName = (*env)->GetStringUTFChars(env, jsValueName, NULL);
   size_t iLen = strlen(sKeyPath) + strlen(sValueName) + 32;
   char *sPath = malloc(iLen);
   jstring jsValue;
   snprintf(sPath, iLen, "HKEY_LOCAL_MACHINE\\%s\\%s", sKeyPath, sValueName);
   (*env)->ReleaseStringUTFChars(env, jsKeyPath, sKeyPath);
   (*env)->ReleaseStringUTFChars(env, jsValueName, sValueName);
   jsValue = takeValueString(env, getValue(sPath));
   free(sPath);
   return jsValue;
}

JNIEXPORT jboolean JNICALL JNI_NAME(setRegistryString)(JNIEnv *env, jobject obj, jstring jsRegistry)
{
   const char *sRegistry = (*env)->GetStringUTFChars(env, jsRegistry, NULL);
   char *sPath = strdup(sRegistry);
   char *sEquals = strchr(sPath, '=');
   int bOk = 0;
   (*env)->ReleaseStringUTFChars(env, jsRegistry, sRegistry);
   if (sEquals != NULL)
   {
      *sEquals = '\0';
      bOk = setValue(sPath, sEquals + 1);
   }
   free(sPath);
   return bOk ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL JNI_NAME(getRegistryDWORD)(JNIEnv *env, jobject obj, jstring jsRegistry)
{
   char *sValue = getJavaPathValue(env, jsRegistry);
   jlong lValue = sValue != NULL ? strtoll(sValue, NULL, 10) : -1;
   free(sValue);
   return lValue;
}

JNIEXPORT jboolean JNICALL JNI_NAME(setRegistryDWORD)(JNIEnv *env, jobject obj, jstring jsRegistry,
      jlong lValue)
{
   const char *sPath = (*env)->GetStringUTFChars(env, jsRegistry, NULL);
   char sValue[32];
   int bOk;
   snprintf(sValue, sizeof(sValue), "%lld", (long long) lValue);
   bOk = setValue(sPath, sValue);
   (*env)->ReleaseStringUTFChars(env, jsRegistry, sPath);
   return bOk ? JNI_TRUE : JNI_FALSE;
}

/* the process may read and write every file here only as root */
JNIEXPORT jboolean JNICALL JNI_NAME(enableBackupPrivilege)(JNIEnv *env, jobject obj)
{
   return geteuid() == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JNI_NAME(enableRestorePrivilege)(JNIEnv *env, jobject obj)
{
   return geteuid() == 0 ? JNI_TRUE : JNI_FALSE;
}

/* the log-on service is not rebuilt: a user name that this machine knows logs on */
JNIEXPORT jstring JNICALL JNI_NAME(impersonate)(JNIEnv *env, jobject obj, jstring jsUsername,
      jstring jsDomain, jstring jsPassword)
{
   const char *sUsername = (*env)->GetStringUTFChars(env, jsUsername, NULL);
   int bKnown = getpwnam(sUsername) != NULL;
   (*env)->ReleaseStringUTFChars(env, jsUsername, sUsername);
   return newString(env, bKnown ? "The operation completed successfully."
         : "Logon failure: unknown user name or bad password.");
}

JNIEXPORT jstring JNICALL JNI_NAME(getUsername)(JNIEnv *env, jobject obj)
{
   struct passwd *pw = getpwuid(geteuid());
   return newString(env, pw != NULL ? pw->pw_name : "");
}

/* the machine's name stands for its domain */
JNIEXPORT jstring JNICALL JNI_NAME(getDomainName)(JNIEnv *env, jobject obj)
{
   char sHost[256];
   hostName(sHost, sizeof(sHost));
   return newString(env, sHost);
}

JNIEXPORT jchar JNICALL JNI_NAME(getConsoleChar)(JNIEnv *env, jobject obj)
{
   int c = getchar();
   return c == EOF ? 0 : (jchar) c;
}

/* the mount points stand for the logical drives */
JNIEXPORT jobjectArray JNICALL JNI_NAME(getLogicalDrives)(JNIEnv *env, jobject obj)
{
   FILE *f = setmntent("/proc/self/mounts", "r");
   struct mntent *mnt;
   char **asDrive = NULL;
   jsize i, iCount = 0;
   jobjectArray jasDrive;
   while (f != NULL && (mnt = getmntent(f)) != NULL)
   {
      asDrive = realloc(asDrive, (iCount + 1) * sizeof(char *));
      asDrive[iCount++] = strdup(mnt->mnt_dir);
   }
   if (f != NULL)
      endmntent(f);
   jasDrive = (*env)->NewObjectArray(env, iCount, (*env)->FindClass(env, "java/lang/String"), NULL);
   for (i = 0; i < iCount; i++)
   {
      jstring jsDrive = newString(env, asDrive[i]);
      (*env)->SetObjectArrayElement(env, jasDrive, i, jsDrive);
      (*env)->DeleteLocalRef(env, jsDrive);
      free(asDrive[i]);
   }
   free(asDrive);
   return jasDrive;
}

JNIEXPORT jlong JNICALL JNI_NAME(getFreeDiskSpace)(JNIEnv *env, jobject obj, jstring jsUNCPath)
{
   const char *sPath = (*env)->GetStringUTFChars(env, jsUNCPath, NULL);
   struct statvfs vfs;
   jlong lFree = statvfs(sPath, &vfs) == 0 ? (jlong) vfs.f_bavail * vfs.f_frsize : -1;
   (*env)->ReleaseStringUTFChars(env, jsUNCPath, sPath);
   return lFree;
}

/* DRIVE_FIXED (3) for an existing folder, else DRIVE_NO_ROOT_DIR (1) */
JNIEXPORT jint JNICALL JNI_NAME(getDriveType)(JNIEnv *env, jobject obj, jstring jsDrive)
{
   const char *sDrive = (*env)->GetStringUTFChars(env, jsDrive, NULL);
   struct stat st;
   jint iType = (stat(sDrive, &st) == 0 && S_ISDIR(st.st_mode)) ? 3 : 1;
   (*env)->ReleaseStringUTFChars(env, jsDrive, sDrive);
   return iType;
}

/* the registry path under which the label of a drive is kept, to be freed */
static char *labelPath(JNIEnv *env, jstring jsDrive)
{
   const char *sDrive = (*env)->GetStringUTFChars(env, jsDrive, NULL);
   size_t iLen = strlen(sDrive) + 16;
   char *sPath = malloc(iLen);
   snprintf(sPath, iLen, "VolumeLabel\\%s", sDrive);
   (*env)->ReleaseStringUTFChars(env, jsDrive, sDrive);
   return sPath;
}

JNIEXPORT jstring JNICALL JNI_NAME(getVolumeLabel)(JNIEnv *env, jobject obj, jstring jsDrive)
{
   char *sPath = labelPath(env, jsDrive);
   char *sLabel = getValue(sPath);
   jstring jsLabel = newString(env, sLabel);
   free(sLabel);
   free(sPath);
   return jsLabel;
}

JNIEXPORT jboolean JNICALL JNI_NAME(setVolumeLabel)(JNIEnv *env, jobject obj, jstring jsDrive,
      jstring jsVolumeName)
{
   char *sPath;
   const char *sLabel;
   int bOk;
   if (JNI_NAME(getDriveType)(env, obj, jsDrive) != 3)
      return JNI_FALSE;
   sPath = labelPath(env, jsDrive);
   sLabel = (*env)->GetStringUTFChars(env, jsVolumeName, NULL);
   bOk = setValue(sPath, sLabel);
   (*env)->ReleaseStringUTFChars(env, jsVolumeName, sLabel);
   free(sPath);
   return bOk ? JNI_TRUE : JNI_FALSE;
}

/* \\HOST\ and the path, with backslashes and a drive's colon as $: C:\ gives \\HOST\C$\ */
JNIEXPORT jstring JNICALL JNI_NAME(getUNC)(JNIEnv *env, jobject obj, jstring jsDrive)
{
   const char *sDrive = (*env)->GetStringUTFChars(env, jsDrive, NULL);
   char sHost[256];
   size_t iLen = strlen(sDrive) + sizeof(sHost) + 4, i;
   char *sUNC = malloc(iLen);
   char *s;
   jstring jsUNC;
   hostName(sHost, sizeof(sHost));
   snprintf(sUNC, iLen, "\\\\%s\\%s", sHost, sDrive + strspn(sDrive, "/"));
   for (s = sUNC + 2 + strlen(sHost), i = 0; s[i] != '\0'; i++)
   {
      if (s[i] == '/')
         s[i] = '\\';
      else if (s[i] == ':')
         s[i] = '$';
   }
   (*env)->ReleaseStringUTFChars(env, jsDrive, sDrive);
   jsUNC = newString(env, sUNC);
   free(sUNC);
   return jsUNC;
}

/* a file descriptor, negative when the file can't be opened */
JNIEXPORT jlong JNICALL JNI_NAME(openFile)(JNIEnv *env, jobject obj, jstring jsFile)
{
   const char *sFile = (*env)->GetStringUTFChars(env, jsFile, NULL);
   jlong hFile = open(sFile, O_RDONLY);
   (*env)->ReleaseStringUTFChars(env, jsFile, sFile);
   return hFile;
}

/* the count read, -1 at the end of the file, 0 when the read fails */
JNIEXPORT jint JNICALL JNI_NAME(read)(JNIEnv *env, jobject obj, jlong hFile, jbyteArray baBuffer,
      jint iOffset, jint iLen)
{
   jbyte *baRead = malloc(iLen > 0 ? iLen : 1);
   ssize_t iRead = read((int) hFile, baRead, iLen);
   if (iRead > 0)
      (*env)->SetByteArrayRegion(env, baBuffer, iOffset, (jsize) iRead, baRead);
   free(baRead);
   if (iRead == 0)
      return -1;
   return iRead < 0 ? 0 : (jint) iRead;
}

/* moves forward, not past the end of the file, and returns the count skipped */
JNIEXPORT jlong JNICALL JNI_NAME(skip)(JNIEnv *env, jobject obj, jlong hFile, jlong lSkip)
{
   struct stat st;
   off_t lPos = lseek((int) hFile, 0, SEEK_CUR);
   off_t lLeft;
   if (lPos < 0 || fstat((int) hFile, &st) != 0 || lSkip <= 0)
      return 0;
   lLeft = st.st_size > lPos ? st.st_size - lPos : 0;
   if (lSkip > lLeft)
      lSkip = lLeft;
   lseek((int) hFile, (off_t) lSkip, SEEK_CUR);
   return lSkip;
}

JNIEXPORT void JNICALL JNI_NAME(closeFile)(JNIEnv *env, jobject obj, jlong hFile)
{
   close((int) hFile);
}

/* calls wfl.addFile(full path, is a folder, size, last modified in ms) for each entry */
JNIEXPORT void JNICALL JNI_NAME(listFiles)(JNIEnv *env, jobject obj, jobject wfl, jstring jsDirectory)
{
   const char *sDirectory = (*env)->GetStringUTFChars(env, jsDirectory, NULL);
   jmethodID addFile = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, wfl), "addFile",
         "(Ljava/lang/String;ZJJ)V");
   DIR *dir = opendir(sDirectory);
   struct dirent *entry;
   size_t iDirLen = strlen(sDirectory);
   const char *sSep = (iDirLen > 0 && sDirectory[iDirLen - 1] == '/') ? "" : "/";
   while (dir != NULL && (entry = readdir(dir)) != NULL)
   {
      char *sPath;
      struct stat st;
      jstring jsPath;
      int bDir;
      if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
         continue;
      sPath = malloc(iDirLen + strlen(entry->d_name) + 2);
      sprintf(sPath, "%s%s%s", sDirectory, sSep, entry->d_name);
      if (stat(sPath, &st) == 0)
      {
         bDir = S_ISDIR(st.st_mode);
         jsPath = newString(env, sPath);
         (*env)->CallVoidMethod(env, wfl, addFile, jsPath, bDir ? JNI_TRUE : JNI_FALSE,
               (jlong) (bDir ? 0 : st.st_size),
               (jlong) st.st_mtim.tv_sec * 1000 + st.st_mtim.tv_nsec / 1000000);
         (*env)->DeleteLocalRef(env, jsPath);
      }
      free(sPath);
   }
   if (dir != NULL)
      closedir(dir);
   (*env)->ReleaseStringUTFChars(env, jsDirectory, sDirectory);
}
