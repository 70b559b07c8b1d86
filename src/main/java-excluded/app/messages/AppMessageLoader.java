// Out of the build: a second constructor of app.messages.AppMessageLoader that
// the build merged in from library code (it reads a styled-attributes holder under generated
// names: store becomes a SparseArray and the number fields take resource ids from attribute indexes
// 28 and 52). The app builds AppMessageLoader with its Context constructor only.
package app.messages;

import J0.m_2;

import android.content.res.TypedArray;
import android.util.SparseArray;

import t1.o_2;

public final class AppMessageLoader {
    public AppMessageLoader(o_2 activity, m_2 data) {
        store = new SparseArray<>();
        context = activity;
        Object object = data.f;
        TypedArray attrs = (TypedArray) object;
        int attrDefault = 0;
        int attrIndex = 28;
        msgNumber = attrs.getResourceId(attrIndex, attrDefault);
        attrIndex = 52;
        lastMsgNumber = attrs.getResourceId(attrIndex, attrDefault);
    }
}
