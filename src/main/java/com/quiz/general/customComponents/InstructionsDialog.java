/*
 * Shows an instructions dialog with a title, body text in Roboto fonts and a close button.
 * onCreate binds the views and applies the fonts, then sets the backgrounds by name through
 * setDrawable.
 */
package com.quiz.general.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quiz.general.MyApplication;
import com.quiz.general.R;

public class InstructionsDialog extends Dialog {
    public InstructionsDialog(Context context){
        super(context);
        this.context = context;
    }

    private Context context;
    private RelativeLayout container;
    private ImageView closeI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set transparent background
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        setContentView(R.layout.dialog_instructions);

        // Unlike the answer dialog, this one also closes on back press or an outside tap, in
        // addition to the close button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Both fonts are loaded from the assets of the context passed to the constructor.
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");

        container = findViewById(R.id.container);
        TextView instructions = findViewById(R.id.instructions);
        instructions.setTypeface(bold);

        TextView instructions_text = findViewById(R.id.tekstInstT);
        instructions_text.setTypeface(medium);

        closeI = findViewById(R.id.closeI);
        closeI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setDrawable();
    }

    /**
     * Uses container and closeI, so it must run after onCreate has bound them.
     */
    private void setDrawable(){
        container.setBackgroundResource(MyApplication.getRes("popupbginstructions", context));
        closeI.setImageResource(MyApplication.getRes("closebtn", context));
    }
}
