/*
 * Turns a JSON chat-history response into EMMessage objects, stores each in the local chat
 * database through EMClient's chat manager and returns them in parsing order. Each entity's
 * payload bodies are converted one by one, and the direction is decided by comparing the sender
 * with the userId kept in SharedPreferencesUtils. Image and voice bodies point at a file in the
 * stored filepath directory, and XRequestHttp.loadFile is started to download its contents,
 * reporting back to the shared static handler. After the bodies, the entity's ext entries are
 * attached to the last message built, and that message is updated in storage.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ParserEMMesage {


    /**
     * Created when the class is first initialised, so it is bound to the looper of the thread that
     * first uses the class; it receives every message that loadFile posts for the downloads
     * started below.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only code 1, which loadFile posts when a download ends, is matched; codes 2 to 5
            // fall through untouched.
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                    }
                    break;
            }
        }

    };

    /**
     * Throws JSONException as soon as a required key is missing or a file name is rejected, so one
     * bad entity stops the whole parse, while messages already saved stay in the database. For
     * example, an entity with one txt body and one audio body yields two messages, both added to
     * the list.
     */
    public static List<EMMessage> getChatRecordEMM(String chatRecord, Context context) throws JSONException {
        List<EMMessage> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(chatRecord);
        jsonObject.getInt("count");
        JSONArray entities = jsonObject.getJSONArray("entities");
        for (int i = 0; i < entities.length(); i++) {
            JSONObject jsonObject1 = entities.getJSONObject(i);
            JSONObject payload = jsonObject1.getJSONObject("payload");
            JSONArray bodies = payload.getJSONArray("bodies");
            String from = jsonObject1.getString("from");
            String myID = SharedPreferencesUtils.getSharePreStr(context, "userId");
            // Holds the message built for the current body; after the inner loop it holds the last
            // one built for this entity, which the ext handling below relies on.
            EMMessage chatRecords = null;
            for (int j = 0; j < bodies.length(); j++) {
                JSONObject jsonObject2 = bodies.getJSONObject(j);
                String type = jsonObject2.getString("type");
                switch (type) {
                    case "txt":
                        if (from.equals(myID)) {
                            chatRecords = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            chatRecords.setDirection(EMMessage.Direct.SEND);
                        } else {
                            chatRecords = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                            chatRecords.setDirection(EMMessage.Direct.RECEIVE);
                        }
                        EMTextMessageBody emTextMessageBody = new EMTextMessageBody(jsonObject2.getString("msg"));
                        chatRecords.addBody(emTextMessageBody);
                        break;
                    case "img":
                        if (from.equals(myID)) {
                            chatRecords = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                            chatRecords.setDirection(EMMessage.Direct.SEND);
                        } else {
                            chatRecords = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                            chatRecords.setDirection(EMMessage.Direct.RECEIVE);
                        }
                        String sharePreStr = SharedPreferencesUtils.getSharePreStr(context, "filepath");
                        // getFileName keeps the name to a single path component, so the file is
                        // created inside the filepath directory.
                        String localFileID = getFileName(jsonObject2, "localFileID");

                        File file = new File(sharePreStr, localFileID);

                        // A missing file is created empty so the body can be built on it before
                        // the download fills it in; if creation fails, the body is dropped and
                        // nothing is saved for it.
                        if (file.exists()) {
                            EMImageMessageBody imageMessageBody = new EMImageMessageBody(file);
                            chatRecords.addBody(imageMessageBody);
                        } else {
                            try {
                                file.createNewFile();
                                EMImageMessageBody imageMessageBody = new EMImageMessageBody(file);
                                chatRecords.addBody(imageMessageBody);
                            } catch (IOException e) {
                                chatRecords = null;
                            }
                        }
                        // The download starts whether or not the file already existed and saves to
                        // the same path; passing "audio" makes loadFile post the file back without
                        // renaming it.
                        XRequestHttp.loadFile(new RequestParams(jsonObject2.getString("localFileUrl")), sharePreStr, handler, localFileID, "audio");
                        break;

                    case "audio":
                        if (from.equals(myID)) {
                            chatRecords = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                            chatRecords.setDirection(EMMessage.Direct.SEND);
                        } else {
                            chatRecords = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                            chatRecords.setDirection(EMMessage.Direct.RECEIVE);
                        }
                        String filepath = SharedPreferencesUtils.getSharePreStr(context, "filepath");
                        String fileID = getFileName(jsonObject2, "localFileID");

                        File file2 = new File(filepath, fileID);

                        if (file2.exists()) {
                            EMVoiceMessageBody voiceMessageBody = new EMVoiceMessageBody(file2, jsonObject2.getInt("length"));
                            chatRecords.addBody(voiceMessageBody);
                        } else {
                            try {
                                file2.createNewFile();
                                EMVoiceMessageBody voiceMessageBody = new EMVoiceMessageBody(file2, jsonObject2.getInt("length"));
                                chatRecords.addBody(voiceMessageBody);
                            } catch (IOException e) {
                                e.printStackTrace();
                                chatRecords = null;
                            }
                        }
                        XRequestHttp.loadFile(new RequestParams(jsonObject2.getString("localFileUrl")), filepath, handler, fileID, "audio");
                        break;
                    case "loc":
                        break;
                    case "video":
                        if (from.equals(myID)) {
                            chatRecords = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
                            chatRecords.setDirection(EMMessage.Direct.SEND);
                        } else {
                            chatRecords = EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
                            chatRecords.setDirection(EMMessage.Direct.RECEIVE);
                        }
                        // Video bodies carry only remote URLs, names and the length; no local file
                        // is created or downloaded for them.
                        EMVideoMessageBody videoMessageBody = new EMVideoMessageBody();
                        videoMessageBody.setFileName(jsonObject2.getString("localFileID"));
                        videoMessageBody.setSecret(jsonObject2.getString("localThumbID"));
                        videoMessageBody.setVideoFileLength(jsonObject2.getLong("file_length"));
                        videoMessageBody.setRemoteUrl(jsonObject2.getString("localFileUrl"));

                        videoMessageBody.setThumbnailUrl(jsonObject2.getString("localThumbUrl"));
                        chatRecords.addBody(videoMessageBody);
                        break;
                }//end switch(type)
                // Every built message is marked as a delivered, read group-chat message carrying
                // the entity's sender, receiver, id and timestamp, then saved and added to the
                // result.
                if (chatRecords != null) {
                    chatRecords.setChatType(EMMessage.ChatType.GroupChat);
                    chatRecords.setFrom(jsonObject1.getString("from"));
                    chatRecords.setTo(jsonObject1.getString("to"));
                    chatRecords.setMsgId(jsonObject1.getString("msg_id"));
                    chatRecords.setStatus(EMMessage.Status.SUCCESS);
                    chatRecords.setMsgTime(jsonObject1.getLong("timestamp"));
                    chatRecords.setUnread(false);
                    EMClient.getInstance().chatManager().saveMessage(chatRecords);
                    list.add(chatRecords);
                }
            }//end for

            // ext is required. Each key's value is read with getString, which coerces non-string
            // values, and set as an attribute; a failure for one key is swallowed so the remaining
            // keys are still tried.
            JSONObject ext = payload.getJSONObject("ext");
            Iterator<String> valies = ext.keys();
            while (valies.hasNext()) {
                try {
                    String keys = valies.next();
                    String value = ext.getString(keys);
                    chatRecords.setAttribute(keys, value);
                    Log.e("123", keys + "   " + value);
                } catch (Exception e) {

                }

            }
            // saveMessage ran before the attributes were set, so updateMessage writes them to
            // storage.
            if (chatRecords != null) {
                EMClient.getInstance().chatManager().updateMessage(chatRecords);
            }

        }//end for
        return  list ;
    }

    /**
     * Rejects an empty name, "." and "..", and any name that File.getName would shorten, meaning
     * one containing a separator. For example, "voice.amr" passes, while "a/voice.amr" becomes
     * "voice.amr", differs and throws.
     */
    private static String getFileName(JSONObject body, String key) throws JSONException {
        String name = body.getString(key);
        if (name.isEmpty() || ".".equals(name) || "..".equals(name) || !new File(name).getName().equals(name)) {
            throw new JSONException("Invalid file name: " + name);
        }
        return name;
    }


}
