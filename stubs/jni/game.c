/*
 * Stand-in for the native game library "game". Each native method of the Java side logs one line
 * with tag "game" through android.util.Log.i: its name and its arguments (arrays: their length).
 * GalnofenIdentityHelper.getInviteCode also answers the stand-in player's invite code.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define INVITE_CODE "SFPLAYER1"

/* Log is looked up through the calling class's loader (Robolectric's sandbox loader). */
static jclass find_log(JNIEnv *e, jclass caller)
{
    jclass log = (*e)->FindClass(e, "android/util/Log");
    if (log != NULL)
        return log;
    (*e)->ExceptionClear(e);
    jclass cc = (*e)->GetObjectClass(e, caller);
    jobject loader = (*e)->CallObjectMethod(e, caller,
            (*e)->GetMethodID(e, cc, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jclass lc = (*e)->FindClass(e, "java/lang/ClassLoader");
    return (jclass) (*e)->CallObjectMethod(e, loader,
            (*e)->GetMethodID(e, lc, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"),
            (*e)->NewStringUTF(e, "android.util.Log"));
}

static void game_log(JNIEnv *e, jclass caller, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *buf = malloc(n + 1);
    va_start(ap, fmt);
    vsnprintf(buf, n + 1, fmt, ap);
    va_end(ap);
    jclass log = find_log(e, caller);
    if (log != NULL) {
        jmethodID i = (*e)->GetStaticMethodID(e, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        (*e)->CallStaticIntMethod(e, log, i, (*e)->NewStringUTF(e, "game"), (*e)->NewStringUTF(e, buf));
    }
    free(buf);
}

/* A copy of a Java string's characters ("null" for null); the caller frees it. */
static char *str(JNIEnv *e, jstring s)
{
    if (s == NULL)
        return strdup("null");
    const char *u = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(u);
    (*e)->ReleaseStringUTFChars(e, s, u);
    return r;
}

#define FN(cls, name) JNIEXPORT void JNICALL Java_##cls##_##name
/* (): void */
#define V(cls, name) FN(cls, name)(JNIEnv *e, jclass c) \
    { game_log(e, c, #name "()"); }
/* (int): void */
#define VI(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jint a) \
    { game_log(e, c, #name "(%d)", (int) a); }
/* (String): void */
#define VS(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a) \
    { char *sa = str(e, a); game_log(e, c, #name "(%s)", sa); free(sa); }
/* (int, String): void */
#define VIS(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jint a, jstring b) \
    { char *sb = str(e, b); game_log(e, c, #name "(%d, %s)", (int) a, sb); free(sb); }
/* (String, int): void */
#define VSI(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a, jint b) \
    { char *sa = str(e, a); game_log(e, c, #name "(%s, %d)", sa, (int) b); free(sa); }
/* (String, String): void */
#define VSS(cls, name) FN(cls, name)(JNIEnv *e, jclass c, jstring a, jstring b) \
    { char *sa = str(e, a), *sb = str(e, b); game_log(e, c, #name "(%s, %s)", sa, sb); free(sa); free(sb); }

#define UTIL com_draviren_easylib_modules_UtilHelper
#define INAPP com_draviren_easylib_modules_InAppHelper
#define PUSH com_draviren_easylib_modules_PushNotificationsHelper
#define CORE com_draviren_easylib_core_ELJCoreHelper
#define SOCIAL com_draviren_centralizedsocial_CentralizedSocialHelper
#define GFB com_rennovex_galnofen_GalnofenFacebookHelper
#define GINAPP com_rennovex_galnofen_GalnofenInAppHelper
#define GID com_rennovex_galnofen_GalnofenIdentityHelper
#define GGPLUS com_rennovex_galnofen_GalnofenGooglePlusHelper
#define GEVENTS com_rennovex_galnofen_GalnofenEventsHelper
#define GCM com_dalmevia_google_starfarm_GCMIntentService
#define ADS com_gardenia_ads_GardeniaAds

/* The class names go through one more macro so that UTIL etc. expand before pasting. */
#define X(shape, cls, name) shape(cls, name)

/* UtilHelper (1) */
FN(com_draviren_easylib_modules_UtilHelper, nativeFbUserName)(JNIEnv *e, jclass c, jintArray pixels,
        jint length, jint width, jint height, jstring userId, jint rowNumber, jstring path)
{
    char *su = str(e, userId), *sp = str(e, path);
    game_log(e, c, "nativeFbUserName(%d, %d, %d, %d, %s, %d, %s)",
            pixels == NULL ? -1 : (int) (*e)->GetArrayLength(e, pixels),
            (int) length, (int) width, (int) height, su, (int) rowNumber, sp);
    free(su);
    free(sp);
}

/* InAppHelper (9) */
X(VI, INAPP, onResult)
X(V, INAPP, inAppShowProgress)
X(V, INAPP, inAppHideProgress)
X(V, INAPP, inAppStarted)
X(V, INAPP, inAppEnded)
X(VI, INAPP, onPurchaseFailed)
X(VIS, INAPP, onPurchaseSuccessful)
X(VI, INAPP, onConsumeFailed)
X(VIS, INAPP, onConsumeSuccessful)

/* PushNotificationsHelper (3) */
X(VS, PUSH, onRegistrationSuccessful)
X(VI, PUSH, onRegistrationFailed)
X(VS, PUSH, onNotificationReceived)

/* ELJCoreHelper (1) */
X(VS, CORE, setNativeExternalWriteablePath)

/* CentralizedSocialHelper (7) */
X(VS, SOCIAL, facebookConnectionFailed)
X(VS, SOCIAL, socialInviteSuccess)
X(VSS, SOCIAL, getInstallGameFriendsSuccess)
X(VS, SOCIAL, loginSucceed)
X(VS, SOCIAL, loginFailed)
X(V, SOCIAL, processStarted)
X(V, SOCIAL, processEnded)

/* GalnofenFacebookHelper (3) */
X(V, GFB, processStarted)
X(V, GFB, processEnded)
X(VSS, GFB, getInstallGameFriendsSuccess)

/* GalnofenInAppHelper (13) */
X(VIS, GINAPP, onPurchaseSuccessful)
X(VIS, GINAPP, onConsumeSuccessful)
X(VI, GINAPP, onConsumeFailed)
X(VI, GINAPP, onPurchaseFailed)
X(VI, GINAPP, onResult)
X(VI, GINAPP, addCoins)
X(VI, GINAPP, addGems)
X(V, GINAPP, inAppStarted)
X(V, GINAPP, inAppEnded)
X(V, GINAPP, inAppShowProgress)
X(V, GINAPP, inAppHideProgress)
X(VIS, GINAPP, awardCurrency)
X(VIS, GINAPP, awardFreeCurrency)

/* GalnofenIdentityHelper (3) */
X(VS, GID, membershipFriendListCompleted)
X(VSI, GID, initialAuthenticationCompleted)

JNIEXPORT jstring JNICALL Java_com_rennovex_galnofen_GalnofenIdentityHelper_getInviteCode(JNIEnv *e, jclass c)
{
    game_log(e, c, "getInviteCode()");
    return (*e)->NewStringUTF(e, INVITE_CODE);
}

/* GalnofenGooglePlusHelper (2) */
X(V, GGPLUS, processStarted)
X(V, GGPLUS, processEnded)

/* GalnofenEventsHelper (2) */
X(V, GEVENTS, processEnded)
X(V, GEVENTS, processStarted)

/* GCMIntentService (3) */
X(VS, GCM, executeItemPurchase)
X(VS, GCM, treeRevivalUpdate)
X(VS, GCM, trainOrderUpdate)

/* GardeniaAds (4) */
X(V, ADS, onAdNotAvailable)
X(V, ADS, onAdAvailable)
X(V, ADS, onAdComplete)
X(V, ADS, onAdIncomplete)
