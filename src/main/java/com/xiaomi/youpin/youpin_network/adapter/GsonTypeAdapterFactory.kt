/*
 * Wraps every Gson type adapter so that a value which fails to parse becomes null instead of
 * aborting the whole response, while writes pass straight to the delegate. On a failed read,
 * consumeAll skips the rest of the bad value so the enclosing adapter can go on from the next
 * token.
 */
package com.xiaomi.youpin.youpin_network.adapter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class GsonTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T> {
        // Asking for the delegate past this factory avoids getting this wrapper back; with a null
        // gson, reads return null and writes do nothing.
        val adapter: TypeAdapter<T>? = gson?.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter?, value: T?) {
                adapter?.write(out, value)
            }

            override fun read(jr: JsonReader): T? {
                var result: T? = null
                try {
                    result = adapter?.read(jr)
                } catch (e: Throwable) {
                    // For example, a delegate that throws on an unexpected token leaves that token
                    // unread; consumeAll drops it and the value reads as null.
                    consumeAll(jr)
                }
                return result
            }

            // Skips the value the delegate adapter failed to read
            private fun consumeAll(jr: JsonReader) {
                if (jr.hasNext()) {
                    val token = jr.peek()
                    if (token === JsonToken.STRING) {
                        jr.nextString()
                    } else if (token === JsonToken.BEGIN_ARRAY) {
                        jr.beginArray()
                        while (jr.hasNext()) {
                            consumeAll(jr)
                        }
                        jr.endArray()
                    } else if (token === JsonToken.BEGIN_OBJECT) {
                        jr.beginObject()
                        while (jr.hasNext()) {
                            consumeAll(jr)
                        }
                        jr.endObject()
                    } else if (token === JsonToken.END_ARRAY) {
                        jr.endArray()
                    } else if (token === JsonToken.END_OBJECT) {
                        jr.endObject()
                    } else if (token === JsonToken.NUMBER) {
                        // Reading numbers as strings skips them without numeric parsing or range
                        // limits.
                        jr.nextString()
                    } else if (token === JsonToken.BOOLEAN) {
                        jr.nextBoolean()
                    } else if (token === JsonToken.NAME) {
                        // Inside an object each loop step reads a name and then its value, so one
                        // call skips a whole member.
                        jr.nextName()
                        consumeAll(jr)
                    } else if (token === JsonToken.NULL) {
                        jr.nextNull()
                    }
                }
            }
        }
    }
}
