/*
 * Receives callbacks from the push SDK's base receiver: registration, unregistration and tag
 * results, shown notifications, notification clicks and pass-through messages. Every callback
 * except the pass-through one returns at once when its context or result object is null, and most
 * of them only log through the shared TAG. Only a notification click acts on the app: it reads a
 * news_id from the notification's custom JSON and starts NewsDetailActivity with it. The pushed
 * custom content must therefore carry that key for the matching article to open.
 */
package app.zl.cn.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.zl.cn.ui.NewsDetailActivity;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver
{
    //初始化常量
    private final static String TAG = "信鸽推送";
    
    // 注册的回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message)
    {
        
        // Both values are checked first because the message is concatenated and queried below.
        if (context == null || message == null)
        {
            return;
        }
        
        String Tip = "";
        // An errorCode of 0 means success; any other value is logged together with the code.
        if (errorCode == 0)
        {
            Tip = message + "注册成功";
            message.getToken();
        }
        else
        {
            Tip = message + "注册失败，错误码：" + errorCode;
        }
        Log.e(TAG, Tip);
    }
    
    // 反注册的回调
    @Override
    public void onUnregisterResult(Context context, int errorCode)
    {
        if (context == null)
        {
            return;
        }
        String text = "";
        if (errorCode == 0)
        {
            text = "反注册成功";
        }
        else
        {
            text = "反注册失败" + errorCode;
        }
        Log.e(TAG, text);
    }
    
    // 设置标签的回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName)
    {
        if (context == null)
        {
            return;
        }
        String text = "";
        if (errorCode == 0)
        {
            text = "\"" + tagName + "\"设置成功";
        }
        else
        {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.e(TAG, text);
    }
    
    // 删除标签的回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName)
    {
        if (context == null)
        {
            return;
        }
        String text = "";
        if (errorCode == 0)
        {
            text = "\"" + tagName + "\"删除成功";
        }
        else
        {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.e(TAG, text);
        
    }
    
    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt)
    {
        if (context == null || notifiShowedRlt == null)
        {
            return;
        }
        
        Log.e(TAG + "通知title：", notifiShowedRlt.getTitle());
        Log.e(TAG + "通知content：", notifiShowedRlt.getContent());
        // A notification may carry no custom content, and Log takes no null message.
        Log.e(TAG + "通知custom：", "" + notifiShowedRlt.getCustomContent());
    }
    
    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message)
    {
        if (context == null || message == null)
        {
            return;
        }
        String text = "";
        // Action type 0 is a click and 2 is a clear. Any other value falls through both branches
        // and still opens the detail screen.
        if (message.getActionType() == 0L)
        {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        }
        else if (message.getActionType() == 2L)
        {
            // 通知被清除: nothing is opened
            text = "通知被清除 :" + message;
            // A cleared notification returns here, before any JSON is read or any activity is
            // started.
            return;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // "0" is the id sent when the custom content is null, empty, lacks news_id or fails to
        // parse. For example, {"news_id":"15"} yields "15", while {} leaves "0".
        String news_id = "0";
        if (customContent != null && customContent.length() != 0)
        {
            try
            {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both for a missing key and for a JSON null value, so either case
                // keeps the default id.
                if (!obj.isNull("news_id"))
                {
                    news_id = obj.getString("news_id");
                }
            }
            catch (JSONException e)
            {
                // A parse failure is only printed, and the activity is still started with the
                // default id.
                e.printStackTrace();
            }
        }
        // 打开对应的新闻详情
        Intent in = new Intent(context, NewsDetailActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is passed as a String extra under the key "id".
        in.putExtra("id", news_id);
        context.startActivity(in);
    }
    
    // 透传消息
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message)
    {
        // 获取自定义key-value
        String text = "收到消息:" + message.toString();
        // This custom JSON is parsed only to log its "key" entry. A missing key, a JSON null or
        // bad JSON logs nothing from it.
        String customnews_id = message.getCustomContent();
        if (customnews_id != null && customnews_id.length() != 0)
        {
            try
            {
                JSONObject obj = new JSONObject(customnews_id);
                if (!obj.isNull("key"))
                {
                    String value = obj.getString("key");
                    Log.e(TAG, "get custom value:" + value);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        Log.e(TAG, text);
        Log.e(TAG + "透传title：", message.getTitle());
        Log.e(TAG + "透传content：", message.getContent());
        // Concatenating with "" turns a null custom content into the text "null" before it reaches
        // Log.
        Log.e(TAG + "透传custom：", "" + message.getCustomContent());
    }
    
}
