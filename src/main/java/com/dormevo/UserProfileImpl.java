/*
 * Keeps one user's profile row and tags in a SQLite database, mirrors the tags in an in-memory
 * concurrent set, and turns profile changes into messages for the dispatcher. All database access
 * runs inside tasks posted to the dispatcher. The constructor posts one task that either inserts a
 * default user row or loads the stored tags into the cache. Tag add and remove update the table
 * and the cache and then send an event, while the "WithResponse" variants post only the update and
 * hand an unsent event builder to a PaymentWallWaiter. The attribution methods pick selected
 * fields from outside attribution data and send each one as a key/value event directly on the
 * caller's thread.
 */
package com.dormevo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.DiagnosticsEventLevel;
import com.dormevo.api.UserProfile;
import com.dormevo.api.WaitForPaymentWall;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.event.builder.KeyValuePairEventBuilder;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.helpers.GsonUtil;
import com.dormevo.messages.payload.AdvertisingInfo;
import com.dormevo.messages.payload.UserId;
import com.dormevo.messages.payload.builder.KeyValuePairPayloadBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Objects of this type act as an entry point for the programmer to interact
 * with the user info collection and sending.
 */
public final class UserProfileImpl implements UserProfile
{
    //dbHelper is used to hold on to the user profile and tags
    private SQLiteOpenHelper dbHelper;

    //The MessageDispatcher is used to run work and send messages
    private final MessageDispatcher dispatcher;

    private final MessagePipeline pipeline;

    //The userId identifies the user
    private final UserId userId;

    /**
     * The cache is checked before each insert or delete, so repeated adds of one tag do not write
     * duplicate rows through this object.
     */
    private final TagCache tags;

    /**
     * Constructs a UserProfileImpl for a given connection and user Id.
     *
     * @param dbHelper the databaseHelper to hold on to user data
     * @param dispatcher the MessageDispatcher used to send messages
     * @param pipeline the MessagePipeline
     * @param userId the user Id which represents the user
     */
    public UserProfileImpl(SQLiteOpenHelper dbHelper, MessageDispatcher dispatcher, MessagePipeline pipeline, UserId userId)
    {
        this.dbHelper = dbHelper;
        this.dispatcher = dispatcher;
        this.pipeline = pipeline;
        this.userId = userId;
        this.tags = new TagCache();

        // The load runs in a posted task, so the constructor returns before the database is read
        // and the tag cache stays empty until that task has run.
        dispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                Cursor cursor = UserProfileImpl.this.dbHelper.getReadableDatabase().query("user", null, "user_id=?", new String[]{userId.getValue()}, null, null, null);
                try
                {
                    // No matching row means a new user: a row is inserted with birthday -1, gender
                    // "UNKNOWN", and registered and disabled set to 0. Only an existing row leads
                    // to the tag load.
                    if(!cursor.moveToFirst())
                    {
                        DiagnosticsLogger.logDebug(SdkContext.TAG, "Setting default user profile");

                        SQLiteDatabase db = UserProfileImpl.this.dbHelper.getWritableDatabase();

                        ContentValues values = new ContentValues();
                        values.put("user_id", userId.getValue());
                        values.put("birthday", -1);
                        values.put("gender", "UNKNOWN");
                        values.put("registered", 0);
                        values.put("disabled", 0);
                        db.insert("user", null, values);
                    }
                    else
                    {
                        DiagnosticsLogger.logDebug(SdkContext.TAG, "Loaded user profile");

                        // The tags query uses the same user id, and loadTags reads column 0 of
                        // each returned row.
                        Cursor tagCursor = UserProfileImpl.this.dbHelper.getReadableDatabase().query("tags", null, "user_id=?", new String[]{UserProfileImpl.this.userId.getValue()}, null, null, null);
                        try
                        {
                            loadTags(tagCursor);
                        }
                        finally
                        {
                            // The inner finally closes the tag cursor even if loadTags throws, and
                            // the outer finally still closes the user cursor.
                            tagCursor.close();
                        }
                    }
                }
                finally
                {
                    cursor.close();
                }
            }
        });
    }

    /**
     * add user tag - performs no payment wall retrieval.
     *
     * @param tagName the tag to add
     */
    @Override
    public void addTag(final String tagName)
    {
        // A null tag is rejected on the caller's thread with a log entry, and no task is posted.
        if (tagName != null)
        {
            dispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only a tag missing from the cache is inserted. The TagAdded event is sent in
                    // either case, so adding an existing tag still produces an event.
                    if (!tags.tags.contains(tagName))
                    {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        ContentValues values = new ContentValues();
                        values.put("user_id", userId.getValue());
                        values.put("value", tagName);
                        db.insert("tags", null, values);

                        tags.add(tagName);
                    }

                    com.dormevo.messages.payload.UserTag userTag = new com.dormevo.messages.payload.UserTag(tagName);
                    com.dormevo.messages.event.builder.TagAddedBuilder builder = new com.dormevo.messages.event.builder.TagAddedBuilder();
                    addHeader(builder);
                    builder.withPayload(userTag);
                    dispatcher.send(builder);
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "Sent TagAdded event");
                }
            });
        }
        else
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Tried to add null tag");
        }
    }

    /**
     * addTagWithResponse.
     *
     * @param tagName the tag to add
     */
    @Override
    public WaitForPaymentWall addTagWithResponse(final String tagName)
    {
        // The method returns null when tagName is null, so callers must check the result before
        // using it.
        PaymentWallWaiter response = null;

        if(tagName != null)
        {
            dispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // This check and insert run later on the dispatcher, separately from the
                    // builder made below on the calling thread.
                    if(!tags.tags.contains(tagName))
                    {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        ContentValues values = new ContentValues();
                        values.put("user_id", userId.getValue());
                        values.put("value", tagName);
                        db.insert("tags", null, values);

                        tags.add(tagName);
                    }
                }
            });

            // Unlike addTag, the event is built on the calling thread and is not sent here. The
            // builder and the dispatcher go to PaymentWallWaiter, while the cache and table
            // update is posted separately.
            com.dormevo.messages.payload.UserTag userTag = new com.dormevo.messages.payload.UserTag(tagName);
            com.dormevo.messages.event.builder.TagAddedBuilder builder = new com.dormevo.messages.event.builder.TagAddedBuilder();
            addHeader(builder);
            builder.withPayload(userTag);
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Sent TagAddedEventWithResponse event");
            // The waiter gets the dispatcher and the prepared builder. This method itself sends no
            // TagAdded event.
            response = new PaymentWallWaiter(dispatcher, builder);
        }
        else
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Tried to add null tag");
        }

        return response;
    }

    /**
     * removeTag - performs no payment wall retrieval.
     *
     * @param tagName the tag to remove
     */
    @Override
    public void removeTag(final String tagName)
    {
        if (tagName != null)
        {
            dispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The delete and the cache removal happen only when the tag is cached, but
                    // TagRemoved is sent either way.
                    if (tags.tags.contains(tagName))
                    {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // The delete matches both the tag value and this user's id, so rows with
                        // the same tag for other users are kept.
                        db.delete("tags", "value=? AND user_id=?", new String[]{tagName, userId.getValue()});
                        tags.tags.remove(tagName);
                    }

                    com.dormevo.messages.payload.UserTag userTag = new com.dormevo.messages.payload.UserTag(tagName);
                    com.dormevo.messages.event.builder.TagRemovedBuilder builder = new com.dormevo.messages.event.builder.TagRemovedBuilder();
                    addHeader(builder);
                    builder.withPayload(userTag);
                    dispatcher.send(builder);
                    DiagnosticsLogger.logDebug(SdkContext.TAG, "Sent TagRemoved event");
                }
            });
        }
        else
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Tried to remove null tag");
        }
    }

    /**
     * removeTagWithResponse.
     *
     * @param tagName the tag to remove
     */
    @Override
    public WaitForPaymentWall removeTagWithResponse(final String tagName)
    {
        PaymentWallWaiter response = null;

        if(tagName != null)
        {
            dispatcher.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tags.tags.contains(tagName))
                    {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.delete("tags", "value=? AND user_id=?", new String[]{tagName, userId.getValue()});
                        tags.tags.remove(tagName);
                    }
                }
            });

            // The event is built here and handed unsent to PaymentWallWaiter. The delete itself
            // runs in the posted task above.
            com.dormevo.messages.payload.UserTag userTag = new com.dormevo.messages.payload.UserTag(tagName);
            com.dormevo.messages.event.builder.TagRemovedBuilder builder = new com.dormevo.messages.event.builder.TagRemovedBuilder();
            addHeader(builder);
            builder.withPayload(userTag);
            DiagnosticsLogger.logDebug(SdkContext.TAG, "Sent TagRemovedEventWithResponse event");
            // The removal event is handed to the waiter unsent, as in addTagWithResponse.
            response =  new PaymentWallWaiter(dispatcher, builder);
        }
        else
        {
            DiagnosticsLogger.logError(SdkContext.TAG, "Tried to remove null tag");
        }

        return response;
    }

    @Override
    public Set<String> getTags()
    {
        // Returns the cache's own set rather than a copy, so callers see later adds and removes.
        // Before the constructor's load task runs, the set may be empty.
        return tags.tags;
    }

    @Override
    public void setAdvertisingId(final String advertisingId)
    {
        // The advertising event is built and sent inside a posted task, so the caller returns
        // before it is sent.
        dispatcher.post(new Runnable()
        {
            @Override
            public void run()
            {
                com.dormevo.messages.event.builder.AdvertisingInfoEventBuilder builder = new com.dormevo.messages.event.builder.AdvertisingInfoEventBuilder();
                addHeader(builder);
                builder.withPayload(new AdvertisingInfo(advertisingId));
                dispatcher.send(builder);
                DiagnosticsLogger.logDebug(SdkContext.TAG, "Sent AdvertisingInfo event");
            }
        });
    }

    @Override
    public void addKochavaAttribution(String kochavaAttributionData)
    {
        // Null data only publishes a warning diagnostic, and no event is sent.
        if(null == kochavaAttributionData)
        {
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addKochavaAttribution(): added null attribution data", true);
        }
        else
        {
            boolean tagsFound = false;
            // Keys are field names in the parsed JSON, and values are tag suffixes. For example
            // "network" becomes "KC_MEDIA_SOURCE", which sendAttributionEvent sends as key
            // "ATTR_KC_MEDIA_SOURCE". HashMap iteration leaves the order of events unspecified.
            Map<String, String> attributionToTagNameMap = new HashMap<String, String>();
            attributionToTagNameMap.put("campaign", "campaign");
            attributionToTagNameMap.put("network", "media_source");
            attributionToTagNameMap.put("tracker", "agency");

            try
            {
                // The cast throws ClassCastException when the top-level JSON is not an object, and
                // that exception is caught below. Events already sent before any exception stay
                // sent.
                JsonObjectWrapper parsedJson = (JsonObjectWrapper) new JsonParserHelper().parse(kochavaAttributionData);
                for(String key: attributionToTagNameMap.keySet())
                {
                    // Only members that pass GsonUtil.isNotNull produce an event, and tagsFound
                    // records whether at least one did.
                    if(GsonUtil.isNotNull(parsedJson.getMember(key)))
                    {
                        sendAttributionEvent("KC_"+attributionToTagNameMap.get(key).toUpperCase(), parsedJson.getMember(key).asString());
                        tagsFound = true;
                    }
                }
                if(!tagsFound)
                {
                    DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addKochavaAttribution: no tags found", true);
                }
            }
            catch(JsonSyntaxExceptionWrapper e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "JsonSyntax while trying to parse Kochava attribution data: " + kochavaAttributionData);
            }
            catch(JsonParseExceptionWrapper e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "JsonParseException while trying to parse Kochava attribution data: " + kochavaAttributionData);
            }
            catch(ClassCastException e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "ClassCastException while trying to parse Kochava attribution data: " + kochavaAttributionData);
            }
            catch(RuntimeException e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "RuntimeException while trying to parse Kochava attribution data: " + kochavaAttributionData);
            }
        }
    }

    @Override
    public void addAppsflyerAttribution(String appsflyerAttributionData)
    {
        if(null == appsflyerAttributionData)
        {
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addAppsflyerAttribution(): added null attribution data String", true);
        }
        else
        {
            boolean tagsFound = false;
            Map<String, String> attributionToTagNameMap = new HashMap<String, String>();
            // Here names and suffixes match. For example "media_source" is sent under key
            // "ATTR_AF_MEDIA_SOURCE".
            attributionToTagNameMap.put("af_status", "af_status");
            attributionToTagNameMap.put("campaign", "campaign");
            attributionToTagNameMap.put("media_source", "media_source");
            attributionToTagNameMap.put("agency", "agency");

            try
            {
                // Parsing and the events work as in addKochavaAttribution, with the "AF_" prefix
                // instead.
                JsonObjectWrapper parsedJson = (JsonObjectWrapper) new JsonParserHelper().parse(appsflyerAttributionData);
                for(String key: attributionToTagNameMap.keySet())
                {
                    if(GsonUtil.isNotNull(parsedJson.getMember(key)))
                    {
                        sendAttributionEvent("AF_"+attributionToTagNameMap.get(key).toUpperCase(), parsedJson.getMember(key).asString());
                        tagsFound = true;
                    }
                }
                if(!tagsFound)
                {
                    DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addAppsflyerAttribution(string): no tags found", true);
                }
            }
            catch(JsonSyntaxExceptionWrapper e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "JsonSyntax while trying to parse appsflyer attribution data: " + appsflyerAttributionData);
            }
            catch(JsonParseExceptionWrapper e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "JsonParseException while trying to parse appsflyer attribution data: " + appsflyerAttributionData);
            }
            catch(ClassCastException e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "ClassCastException while trying to parse appsflyer attribution data: " + appsflyerAttributionData);
            }
            catch(RuntimeException e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "RuntimeException while trying to parse appsflyer attribution data: " + appsflyerAttributionData);
            }
        }
    }

    @Override
    public void addAppsflyerAttribution(Map<String, String> appsflyerAttributionData)
    {
        if(null == appsflyerAttributionData)
        {
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addAppsflyerAttribution(): added null attribution data Map", true);
        }
        else
        {
            Map<String, String> attributionToTagNameMap = new HashMap<String, String>();
            attributionToTagNameMap.put("af_status", "af_status");
            attributionToTagNameMap.put("campaign", "campaign");
            attributionToTagNameMap.put("media_source", "media_source");
            attributionToTagNameMap.put("agency", "agency");
            boolean tagsFound = false;
            for(String key: attributionToTagNameMap.keySet())
            {
                // A map version of the data: presence is tested with containsKey, so a key mapped
                // to null still counts as found and sends a null value.
                if(appsflyerAttributionData.containsKey(key))
                {
                    sendAttributionEvent("AF_"+attributionToTagNameMap.get(key).toUpperCase(), appsflyerAttributionData.get(key));
                    tagsFound = true;
                }
            }
           if(!tagsFound)
            {
                DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addAppsflyerAttribution(map): no tags found", true);
            }
        }
    }

    @Override
    public void addAdjustAttribution(Object adjustAttribution)
    {
        if(null == adjustAttribution)
        {
            DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addAdjustAttribution(): added null adjustAttribution object", true);
        }
        else
        {
            try
            {

                // The class is looked up by name at run time, so the method goes on only when that
                // class is on the classpath and the argument is an instance of it. Otherwise it
                // logs and returns without sending events.
                Class adjustClass = Class.forName("com.adjust.sdk.AdjustAttribution");
                if(!adjustClass.isInstance(adjustAttribution))
                {
                    DiagnosticsLogger.logError(SdkContext.TAG, "addAdjustAttribution() called with wrong argument type: " + adjustAttribution.getClass().getName());
                    return;
                }
            }
            catch(ClassNotFoundException e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "addAdjustAttribution(): class com.adjust.sdk.AdjustAttribution cannot be found");
                return;
            }

            boolean tagsFound = false;
            Map<String, String> attributionToTagNameMap = new HashMap<String, String>();
            attributionToTagNameMap.put("trackerName", "trackerName");
            attributionToTagNameMap.put("network", "network");
            attributionToTagNameMap.put("campaign", "campaign");
            attributionToTagNameMap.put("adgroup", "adgroup");
            attributionToTagNameMap.put("creative", "creative");
            // note that 'clickLabel' is case sensitive and corresponds
            // to the name of an attribute within Adjust's AdjustAttribution object.
            attributionToTagNameMap.put("clickLabel", "clickLabel");

            try
            {
                // Serialize the attribution object to a JSON tree so its fields can be read by name.
                JsonMapper gson = GsonMapper.getInstance();
                JsonElementWrapper jsonElement;
                if (adjustAttribution == null)
                {
                    jsonElement = JsonNullElements.NULL;
                }
                else
                {

                    jsonElement = gson.toJsonElement(adjustAttribution,adjustAttribution.getClass());
                }
                // When serialization gives anything other than a JSON object, such as a primitive
                // or JSON null, the method logs and returns.
                if (!(jsonElement instanceof JsonObjectWrapper))
                {
                    DiagnosticsLogger.logError(SdkContext.TAG, "addAdjustAttribution(): adjustAttribution argument cannot be parsed as JsonObject");
                    return;
                }

                JsonObjectWrapper parsedJson = jsonElement.asObject();
                for (String key : attributionToTagNameMap.keySet())
                {
                    if (GsonUtil.isNotNull(parsedJson.findMember(key)))
                    {
                        // Unlike the other attribution methods, the suffix is not uppercased.
                        // "clickLabel" is sent as key "ATTR_AD_clickLabel".
                        sendAttributionEvent("AD_" + attributionToTagNameMap.get(key), parsedJson.findMember(key).asString());
                        tagsFound = true;
                    }
                }
                if (!tagsFound)
                {
                    DiagnosticsLogger.publishDiagnostic(DiagnosticsEventLevel.WARNING, "addAdjustAttribution(): no tags found", true);
                }
            }
            catch(JsonSyntaxExceptionWrapper e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "JsonSyntax while trying to parse adjust attribution data: " + adjustAttribution);
            }
            catch(JsonParseExceptionWrapper e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "JsonParseException while trying to parse adjust attribution data: " + adjustAttribution);
            }
            catch(RuntimeException e)
            {
                DiagnosticsLogger.logError(SdkContext.TAG, "RuntimeException while trying to parse adjust attribution data: " + adjustAttribution);
            }
        }
    }


    /**
     * Builds its own header holding only the user id and sends on the current thread without
     * posting, so attribution events do not wait for posted tag tasks.
     */
    private void sendAttributionEvent(String attributeName, String attributeValue)
    {
        SRMessageHeader header = new SRMessageHeaderBuilder()
                .withUserId(this.userId)
                .build();

        KeyValuePairPayloadBuilder keyValuePairPayloadBuilder = new KeyValuePairPayloadBuilder().
                setKey("ATTR_" + attributeName).
                setValue(attributeValue);

        KeyValuePairEventBuilder keyValuePairEventBuilder = new KeyValuePairEventBuilder();
               keyValuePairEventBuilder.withHeader(header);
               keyValuePairEventBuilder.withPayload(keyValuePairPayloadBuilder.build());

        this.dispatcher.send(keyValuePairEventBuilder);
    }

    /**
     * The cursor comes from a query with a null projection. Column 0 must therefore be the tag
     * text. An empty result logs "No tags" and leaves the cache unchanged.
     */
    private void loadTags(Cursor cursor)
    {
        if(!cursor.moveToFirst())
        {
            DiagnosticsLogger.logDebug(SdkContext.TAG, "No tags");
            return;
        }
        do
        {
            String tag = cursor.getString(0);
            tags.add(tag);
        }
        while(cursor.moveToNext());
        DiagnosticsLogger.logDebug(SdkContext.TAG, "Loaded tags");
    }

    /**
     * Every tag and advertising event gets a header that carries only this profile's user id.
     */
    private void addHeader(SRMessageBuilder<?, ?> builder)
    {
        SRMessageHeader header = new SRMessageHeaderBuilder().withUserId(userId).build();
        builder.withHeader(header);
    }

    /**
     * A thread safe set class used a TagCache.
     */
    public final static class TagCache
    {
        /**
         * ConcurrentSkipListSet keeps tags sorted, can be read from any thread while dispatcher
         * tasks change it, and throws on null elements. The public methods check for null before
         * they add anything.
         */
        Set<String> tags = new ConcurrentSkipListSet<String>();

        /**
         * add tag
         *
         * @param tag name of tag
         */
        public void add(String tag)
        {
            tags.add(tag);
        }
    }
}
