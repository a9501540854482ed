/*
 * Wraps an OkHttp Cookie so that it can go through Java serialization. Both fields are transient,
 * so default serialization writes nothing, and the cookie's attributes are written by hand
 * instead. writeObject writes nine values in a fixed order. readObject reads them back in the same
 * order and rebuilds a Cookie into clientCookies. getCookies returns the rebuilt cookie when there
 * is one, and otherwise the wrapped one.
 */
package com.sollario.shop.androidclient.managers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        // On a wrapper made by the constructor, clientCookies is null, so the original cookie is
        // returned. On a deserialized wrapper, readObject sets clientCookies, while the final
        // transient field stays null because no constructor runs.
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }

        return bestCookies;
    }

    //自定义序列化反序列化实现
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order and types written here must match readObject exactly: name, value, expiry,
        // domain, path and then four booleans. Any change makes previously stored bytes
        // unreadable.
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name =(String) in.readObject();
        String value =(String) in.readObject();
        long expiresAt = in.readLong();
        String domain =(String) in.readObject();
        String path =(String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent 标志只读取，不参与重建
        in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // A host-only cookie is rebuilt with hostOnlyDomain so that it matches only that exact
        // host, and the others with domain so that they also match subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }


}
