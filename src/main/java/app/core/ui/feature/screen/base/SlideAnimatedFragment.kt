package app.core.ui.feature.screen.base

/**
 * A screen that slides in over the previous one when it is added to the container.
 */
interface SlideAnimatedFragment
