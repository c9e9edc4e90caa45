package com.norvatra.dragon;

public interface AppComponent extends ToggleClickListener {

    abstract class Factory {
        /**
         * One call creates a new graph and its singletons. Calling it twice gives two independent
         * sets of shared instances.
         */
        public static AppComponent create(DragonApplication app) {
                return DaggerDragonAppComponent.builder()
                                .applicationModule(new AppModule(app))
                                .build();
        }
    }
}
