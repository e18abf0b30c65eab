/*
 * Defines fixed String keys for chat data, naming record classes such as Chat, ChatList and User
 * and the fields inside them; it holds only constants, with no state or methods.
 */
package com.ralnovik.chat.utils;

public class ChatConstants {
    /**
     * KEYS
     */

    public static final String CLASS_CHAT = "Chat";
    public static final String CLASS_CHAT_LIST = "ChatList";
    public static final String NEW_MESSAGE = "NewMessage";
    public static final String PROFILE_PICTURE = "profilePicture";
    public static final String USERNAME = "username";
    public static final String EXTRA_DATA = "extraData";
    public static final String USER = "User";
    public static final String NAME = "name";
    /**
     * The value is all uppercase, unlike the camelCase field keys around it.
     */
    public static final String PICTURE = "PICTURE";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";
    public static final String COMPLETE = "COMPLETE";
    public static final String COUNTRY = "Country";
    public static final String STATUS = "Status";
    public static final String LIST = "List";
    /**
     * This key is distinct from COMPLETE, because the two values differ in case.
     */
    public static final String COMPLETED = "completed";

    // Chat object
    public static final String SENDER = "sender";
    public static final String RECEIVER = "receiver";
    public static final String MESSAGE = "message";
}
