/*
 * Declares Listener, a subtype of BaseListener with no members of its own.
 */
package app.listeners

interface Listener : BaseListener
