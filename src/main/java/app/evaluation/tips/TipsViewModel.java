/*
 * Holds one MutableLiveData<String>, created with no value in the constructor, for observers to
 * share.
 */
package app.evaluation.tips;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TipsViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public TipsViewModel() {
        text = new MutableLiveData<>();
    }
}
