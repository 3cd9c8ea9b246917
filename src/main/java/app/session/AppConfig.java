package app.session;

public abstract class AppConfig {

    /**
     * Builds a new DefaultSessionConfig on every call; override it to change the session settings.
     */
    public SessionConfig getSessionConfig() {
        SessionConfig sessionConfig = new DefaultSessionConfig(this);
        return sessionConfig;
    }

    public abstract ApplicationConfig getApplicationConfig();

}
