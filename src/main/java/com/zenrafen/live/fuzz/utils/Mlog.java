/*
 * Logging wrapper that writes to Logcat under one tag, and only when the flag given to initLog was
 * true. initLog must run before any i or e call, since each of those throws NullPointerException
 * while no instance exists.
 */
package com.zenrafen.live.fuzz.utils;

import android.util.Log;

/*
Log.v 的调试颜色为黑色的（系统的debug 为黑色），任何消息都会输出，这里的v代表verbose(翻译：冗余，冗长)的意思，也就是log中的最基本的，冗余最多的消息。
Log.d 的输出颜色是蓝色的，仅输出debug调试的意思，但他会输出上层的信息，过滤起来可以通过DDMS的Logcat标签来选择。
Log.i 的输出为绿色，一般提示性的消息information，它不会输出Log.v和Log.d的信息，但会显示i、w和e
Log.w 的意思为橙色，可以看作为warning警告，一般需要我们注意优化Android代码
Log.e 为红色，可以想到error错误，这里仅显示红色的错误信息，这些错误就需要我们认真的分析，查看栈的信息了。
*/
public class Mlog {

    public static final String TAG="aaa";
    public static final String url1="http://10.0.1.12:3000/";
    public static final String url2="http://10.0.1.150:3000/";
    public static final String url3="http://10.0.1.180:3000/";
    public static final String url4="http://app.example/";
    public static final String url5="http://test.example/";
    private boolean enable;


    private static Mlog  mlog;

    private Mlog(boolean enable){
        this.enable=enable;
    }

    /**
     * Only the first call creates the instance, so later calls do not change the stored flag,
     * though the mode line they log follows the argument they were given.
     */
    public static void initLog(boolean enable){
        if(mlog==null){
            synchronized (Mlog.class){
                mlog = new Mlog(enable);
            }
        }

        if(enable){
            Log.e(TAG,"当前是 debug mode");
        }else{
            Log.e(TAG,"当前是 release mode");
        }
        if(url4.equals(url1)){
            Log.e(TAG,"当前是 dev1 机器");
        }else if(url4.equals(url2)){
            Log.e(TAG,"当前是 dev2 机器");
        }else if(url4.equals(url3)){
            Log.e(TAG,"当前是 dev3 机器");
        }else if(url4.equals(url4)){
            Log.e(TAG,"当前是 live 环境");
        }else if(url4.equals(url5)){
            Log.e(TAG,"当前是 dev 环境");
        }
    }


    public static void i(String msg){

        if(mlog==null){
            throw new NullPointerException();
        }

        if(mlog.enable){

            Log.i(TAG,msg);
        }
    }


    public static void e(String msg){
        if(mlog==null){
            throw new NullPointerException();
        }

        if(mlog.enable){
            Log.e(TAG,msg);
        }
    }

    /**
     * The number is appended to the tag, so e(2, msg) logs under "aaa2", which lets output be
     * filtered per index.
     */
    public static void e(int i,String msg){
        if(mlog==null){
            throw new NullPointerException();
        }

        if(mlog.enable){
            Log.e(TAG+i,msg);
        }
    }
}
