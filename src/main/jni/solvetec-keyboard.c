/*
 * solvetec-keyboard: 安全键盘本地库
 *
 * The password typed so far lives only in the static buffer below. Key
 * methods map a button tag to either the new password length (>= 0) or a
 * negative command code, matching the constants in PswdKeyboard.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define PWD_CAPACITY 32   /* 最多可输入的字符数 */
#define KEY_COUNT 68      /* 10 digits + 26 letters + 32 symbols */

/* 返回结果 */
#define PWD_RESULT_FAILED -1
#define PWD_RESULT_FAILED_LENTH_ERROR -2
/* 命令 */
#define PWD_CLICK_SHIFT_BTN -5
#define PWD_CLICK_NUMBER_BTN -6
#define PWD_CLICK_ENG_BTN -7
#define PWD_CLICK_BACK_BTN -8
#define PWD_CLICK_OK_BTN -9
#define PWD_CLICK_SYMBOLS_BTN -10

static const char DIGITS[] = "1234567890";
static const char LETTERS[] = "qwertyuiopasdfghjklzxcvbnm";
static const char SYMBOLS[] = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

static char keys[KEY_COUNT + 1];      /* 当前键盘上的字符 */
static char pwd[PWD_CAPACITY + 1];    /* 已输入的密码 */
static int pwdLen = 0;

/* Appends c and returns the new length, or -2 when the buffer is full. */
static int typeChar(char c)
{
    if (pwdLen >= PWD_CAPACITY) {
        return PWD_RESULT_FAILED_LENTH_ERROR;
    }
    pwd[pwdLen++] = c;
    pwd[pwdLen] = '\0';
    return pwdLen;
}

/* Drops the last character and answers the delete command. */
static int deleteChar(void)
{
    if (pwdLen > 0) {
        pwd[--pwdLen] = '\0';
    }
    return PWD_CLICK_BACK_BTN;
}

static void clearPwd(void)
{
    memset(pwd, 0, sizeof(pwd));
    pwdLen = 0;
}

/* Letter tags 0..19 and 22..27 map to letters 0..25; -1 for any other tag. */
static int letterIndex(int tag)
{
    if (tag >= 0 && tag <= 19) {
        return tag;
    }
    if (tag >= 22 && tag <= 27) {
        return tag - 2;
    }
    return -1;
}

static int letterClick(int tag, int upper)
{
    int i = letterIndex(tag);
    char c;
    if (i >= 0) {
        c = keys[10 + i];
        return typeChar(upper ? (char) (c - 'a' + 'A') : c);
    }
    switch (tag) {
    case 20:
        return PWD_CLICK_SHIFT_BTN;
    case 21:
        return PWD_CLICK_NUMBER_BTN;
    case 28:
        return deleteChar();
    case 29:
        return PWD_CLICK_OK_BTN;
    case 30:
        return PWD_CLICK_SYMBOLS_BTN;
    default:
        return PWD_RESULT_FAILED;
    }
}

/* Reads the private String field `password` of a PswdEntity. */
static jstring entityPassword(JNIEnv *env, jobject entity)
{
    jclass cls = (*env)->GetObjectClass(env, entity);
    jfieldID fid = (*env)->GetFieldID(env, cls, "password", "Ljava/lang/String;");
    return (jstring) (*env)->GetObjectField(env, entity, fid);
}

/*
 * Clears the password and returns the 68 key characters. mode 0 keeps the
 * digits in phone-pad order, any other mode shuffles them.
 */
JNIEXPORT jstring JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_initKeyboard(JNIEnv *env, jobject thiz,
        jint skinType, jint mode)
{
    int i, j;
    char t;
    clearPwd();
    memcpy(keys, DIGITS, 10);
    memcpy(keys + 10, LETTERS, 26);
    memcpy(keys + 36, SYMBOLS, 32);
    keys[KEY_COUNT] = '\0';
    if (mode != 0) {
        srand((unsigned) time(NULL));
        for (i = 9; i > 0; i--) {
            j = rand() % (i + 1);
            t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
    }
    return (*env)->NewStringUTF(env, keys);
}

/* 数字键盘：tags 0..8 and 11 type digits 0..9. */
JNIEXPORT jint JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_keyClickIndex(JNIEnv *env, jobject thiz,
        jint index)
{
    if (index >= 0 && index <= 8) {
        return typeChar(keys[index]);
    }
    switch (index) {
    case 11:
        return typeChar(keys[9]);
    case 9:
        return PWD_CLICK_ENG_BTN;
    case 10:
        return deleteChar();
    case 12:
        return PWD_CLICK_OK_BTN;
    case 13:
        return PWD_CLICK_SYMBOLS_BTN;
    case 21:
        return PWD_CLICK_NUMBER_BTN;
    default:
        return PWD_RESULT_FAILED;
    }
}

/* 小写字母 */
JNIEXPORT jint JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_engKeyClickIndex(JNIEnv *env, jobject thiz,
        jint index)
{
    return letterClick(index, 0);
}

/* 大写字母 */
JNIEXPORT jint JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_BigEngKeyClickIndex(JNIEnv *env, jobject thiz,
        jint index)
{
    return letterClick(index, 1);
}

/* 符号：tags 0..31 type symbols. */
JNIEXPORT jint JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_specialCharClickIndex(JNIEnv *env,
        jobject thiz, jint index)
{
    if (index >= 0 && index <= 31) {
        return typeChar(keys[36 + index]);
    }
    switch (index) {
    case 32:
        return deleteChar();
    case 33:
        return PWD_CLICK_NUMBER_BTN;
    case 34:
        return PWD_CLICK_ENG_BTN;
    case 35:
        return PWD_CLICK_OK_BTN;
    default:
        return PWD_RESULT_FAILED;
    }
}

JNIEXPORT void JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_pwdCleanDate(JNIEnv *env, jobject thiz)
{
    clearPwd();
}

/* Returns new PswdEntity(password, length) for the password typed so far. */
JNIEXPORT jobject JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_getPassEntity(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->FindClass(env, "com/solvetec/froadsqbk/keyboard/PswdEntity");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V");
    return (*env)->NewObject(env, cls, init, (*env)->NewStringUTF(env, pwd), (jint) pwdLen);
}

JNIEXPORT jboolean JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_isEqualPass(JNIEnv *env, jobject thiz,
        jobject pwd1, jobject pwd2)
{
    jstring s1 = entityPassword(env, pwd1);
    jstring s2 = entityPassword(env, pwd2);
    const char *c1 = (*env)->GetStringUTFChars(env, s1, NULL);
    const char *c2 = (*env)->GetStringUTFChars(env, s2, NULL);
    jboolean equal = strcmp(c1, c2) == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, s1, c1);
    (*env)->ReleaseStringUTFChars(env, s2, c2);
    return equal;
}

/* Returns the entity's password as text. */
JNIEXPORT jstring JNICALL
Java_com_solvetec_froadsqbk_keyboard_SolvetecKeyboard_pinEncrypt(JNIEnv *env, jobject thiz,
        jobject entity)
{
    return entityPassword(env, entity);
}
