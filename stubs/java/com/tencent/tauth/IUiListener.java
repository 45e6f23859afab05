// plain stand-in: replaces the QQ SDK's UI callback interface; the stand-in SDK only ever calls onCancel or onError.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
