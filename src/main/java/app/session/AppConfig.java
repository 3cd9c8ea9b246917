/*
 * Abstract SDK configuration that supplies a default session config built from itself and an
 * application config.
 */
package app.session;

public abstract class AppConfig {

    public SessionConfig getSessionConfig() {
        return new DefaultSessionConfig(this);
    }

    public abstract ApplicationConfig getApplicationConfig();

}
