/*
 * Success reply holding the form list from the list-all-forms request; getForms returns the same
 * list reference it was given.
 */
package com.norvatra.dragon.events.forms;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;
import com.norvatra.dragon.form.Form2;

import java.util.List;

public class ListAllFormsSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private List<Form2> mListOfForms;

    public ListAllFormsSuccessResponse(List<Form2> listOfForms) {
        mListOfForms = listOfForms;
    }

    public List<Form2> getForms() {
        return mListOfForms;
    }
}
