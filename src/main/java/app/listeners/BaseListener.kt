package app.listeners

/**
 * Common supertype of the listeners; declares no members.
 */
interface BaseListener
