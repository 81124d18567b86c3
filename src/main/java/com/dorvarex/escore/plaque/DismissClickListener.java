/*
 * Closes the shared static plaque dialog on PlaqueAdLoader whenever its view is clicked.
 */
package com.dorvarex.escore.plaque;

import android.view.View;

    final class DismissClickListener implements View.OnClickListener {
        DismissClickListener() {
        }

        public void onClick(View view) {
            PlaqueAdLoader.plaqueDialog.dismiss();
        }
    }
