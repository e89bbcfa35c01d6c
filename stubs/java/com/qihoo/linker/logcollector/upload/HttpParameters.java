// Stand-in for Qihoo log collector: extra parameters of the crash-log upload (the app passes none).
package com.qihoo.linker.logcollector.upload;

public class HttpParameters {
}
