package com.privefen.cmchangelog.json;

import com.c.a.j;
import com.c.a.k;
import com.c.a.l;
import com.c.a.o;
import com.c.a.p;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChangelogJsonDeserializer implements k {

    @Override
    public Object a(l json, Type typeOfT, j context)
            throws p {
        return deserializeChanges(json, typeOfT, context);
    }

    public ArrayList<android.support.v4.f.j<Long, String>> deserializeChanges(l json, Type typeOfT, j context)
            throws p {
        ArrayList<android.support.v4.f.j<Long, String>> changes = new ArrayList<>();
        // When json.h() is false, an empty list is returned.
        if (json.h()) {
            o jsonObj = json.k();
            for (l changelogItem : jsonObj.a("response").l()) {
                o jsonObject = changelogItem.k();
                // Multiplied by 1000, so 1500000000 becomes 1500000000000. The long factor keeps
                // the product in long range.
                long datetime = jsonObject.a("datetime").d() * 1000L;
                // The second value of each pair is the "url" field.
                String commitSha = jsonObject.a("url").b();
                changes.add(new android.support.v4.f.j<>(datetime, commitSha));
            }
        }

        return changes;
    }
}
