package data;

import com.norvatra.dragon.services.UpdateFieldIntentService;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the field update service its event bus through the service's setter.
 */
public abstract class UpdateFieldIntentServiceInjector implements MembersInjector<UpdateFieldIntentService> {
    /**
     * The service takes the bus through its setter, not through a field.
     */
    public static void injectEventBus(UpdateFieldIntentService instance, EventBus eventBus) {
        instance.setUpdatePresenter(eventBus);
    }
}
