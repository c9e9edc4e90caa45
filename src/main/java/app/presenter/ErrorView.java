package app.presenter;

import com.norvatra.dragon.form.Form2;

/**
 * Contract of the job-create presenter: the chosen form, going back, and saving the named job.
 */
public interface ErrorView extends LifecycleCallbacks {
    void onFormSelected(Form2 form2);

    void onBackPressed();

    void saveJob(String name);
}
