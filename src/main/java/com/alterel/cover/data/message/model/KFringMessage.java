/*
 * Turns notifications into a sender and message, or into a "Missed call(s)" entry, from the view
 * texts. Short layouts (at most 3 texts from 5.0, else 2) use the title. Longer layouts parse the
 * last big-view text line by line. Duplicate checks pass true for all three flags of the base
 * isDuplicated.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

/**
 * 对 Fring 的消息解析。
 * 
 */
public final class KFringMessage extends KAbstractNotificationMessage {

    public static final String PACKAGE_NAME = "com.fring";

    public KFringMessage() {
      super(1057);
      
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> extraMessages) {
        List<String> texts = getNotificationContentViewTexts();
        List<String> bigTexts = getNotificationBigContentViewTexts();
        int minTextsSizeRequired = sIsAndroid50OrHigher ? 3 : 2;
        if(texts.size() <= minTextsSizeRequired){
            String title = getTitle();
            boolean shouldRegardAsUnknown = true;
            // Example: "New message from Ann" becomes title "Ann"; the "new " prefix check ignores
            // case, but " from " must match exactly in lower case.
            if(title != null && title.toLowerCase().startsWith("new ")){
                int foundIndex = title.indexOf(" from ");
                if(foundIndex != -1){
                    title = title.substring(foundIndex + " from ".length());
                    setTitle(title);
                    setRuleMatched(true);
                    shouldRegardAsUnknown = false;
                }
            }
            
            // Any other title, including null, becomes the content of a "Missed call(s)" entry.
            if(shouldRegardAsUnknown){
                setTitle("Missed call(s)");
                setContent(title);
                setRuleMatched(true);
            }
        }else{
            //最后一条
            String latest = bigTexts.get(bigTexts.size() - 1);
            // Only the last big-view text is parsed; it needs at least two lines, and its first
            // line should hold "sender : text".
            String[] lines = latest.split("\n");
            if(lines.length < 2){
                setTitle(null);
                setContent(null);
                setRuleMatched(false);
            }else {
                String firstLine = lines[0];
                int indexOfColon = firstLine.indexOf(" : ");
                // A missing separator, or one at position 0, leaves no sender, so the first line
                // is shown as a missed-call entry.
                if(indexOfColon == -1 || indexOfColon == 0){
                    setTitle("Missed call(s)");
                    setContent(firstLine);
                    setRuleMatched(true);
                }else{
                    //消息内容最后部分里带有冒号，这样的冒号肯定是在sender后面的冒号，也即将消息发送人和内容分割的冒号
                    String sender = firstLine.substring(0, indexOfColon);
                    String content = firstLine.substring(indexOfColon + " : ".length());
                    setTitle(sender);
                    //合并消息至一条
                    for (int i = 1; i < lines.length; i++) {
                        String line = lines[i];
                        if(line.contains(" : ")){
                            break;
                        }else{
                            content += "\n" + line;
                        }
                    }
                    setContent(content);
                    setRuleMatched(true);
                }
            }
        }
    }
    
    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage another) {
        return super.isDuplicated(another, true, true, true);
    }
    
}
