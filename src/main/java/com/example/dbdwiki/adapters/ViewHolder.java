/*
 * Declares one callback, onClick, that receives a View.
 */
package com.example.dbdwiki.adapters;

import android.view.View;

public interface ViewHolder {
    void onClick(View view);
}
