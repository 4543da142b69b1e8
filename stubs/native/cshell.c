/*
 * Stand-in for the head unit's native library libcshell.so (System.loadLibrary("cshell") in
 * net.fennora.ShellUtils), whose privileged shell it runs the app's commands through. Here each
 * command runs in this machine's /bin/sh -c, with stdout and stderr joined; the call returns after
 * the timeout (milliseconds) the caller passes, leaving a slower command running on its own. A
 * command that cannot be started or that times out gives a reply starting with "===wxerror", the
 * failure mark ShellUtils checks.
 */
#include <jni.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <sys/time.h>
#include <sys/wait.h>
#include <unistd.h>

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

/* Runs cmd; returns a malloc'd reply (output, or "===wxerror..."). keep_output 0 drops the output. */
static char *run(const char *cmd, int timeout_ms, int keep_output) {
    int fds[2];
    if (pipe(fds) != 0) return strdup("===wxerror: pipe");
    pid_t pid = fork();
    if (pid < 0) { close(fds[0]); close(fds[1]); return strdup("===wxerror: fork"); }
    if (pid == 0) {
        setpgid(0, 0);
        dup2(fds[1], 1); dup2(fds[1], 2);
        close(fds[0]); close(fds[1]);
        int devnull = open("/dev/null", O_RDONLY);
        if (devnull >= 0) dup2(devnull, 0);
        execl("/bin/sh", "sh", "-c", cmd, (char *) NULL);
        _exit(127);
    }
    close(fds[1]);
    size_t cap = 4096, len = 0;
    char *buf = malloc(cap);
    long long deadline = now_ms() + (timeout_ms > 0 ? timeout_ms : 5000);
    int timed_out = 0;
    for (;;) {
        long long left = deadline - now_ms();
        if (left <= 0) { timed_out = 1; break; }
        struct pollfd p = { fds[0], POLLIN, 0 };
        int r = poll(&p, 1, (int) left);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) { timed_out = 1; break; }
        if (len + 1024 >= cap) { cap *= 2; buf = realloc(buf, cap); }
        ssize_t n = read(fds[0], buf + len, cap - len - 1);
        if (n <= 0) break;
        len += (size_t) n;
    }
    close(fds[0]);
    int status;
    if (timed_out) { waitpid(pid, &status, WNOHANG); free(buf); return strdup("===wxerror: timeout"); }
    waitpid(pid, &status, 0);
    buf[keep_output ? len : 0] = '\0';
    return buf;
}

static jstring call(JNIEnv *env, jstring jcmd, jint timeout, int keep_output) {
    const char *cmd = (*env)->GetStringUTFChars(env, jcmd, NULL);
    char *reply = run(cmd, timeout, keep_output);
    (*env)->ReleaseStringUTFChars(env, jcmd, cmd);
    jstring result = (*env)->NewStringUTF(env, reply);
    free(reply);
    return result;
}

JNIEXPORT jstring JNICALL Java_net_fennora_ShellUtils_doCommand(JNIEnv *env, jclass cls, jstring cmd, jint timeout) {
    return call(env, cmd, timeout, 1);
}

JNIEXPORT jstring JNICALL Java_net_fennora_ShellUtils_doCommandNoResult(JNIEnv *env, jclass cls, jstring cmd, jint timeout) {
    return call(env, cmd, timeout, 0);
}

JNIEXPORT jstring JNICALL Java_net_fennora_ShellUtils_doService(JNIEnv *env, jclass cls, jstring cmd) {
    return call(env, cmd, 5000, 1);
}
