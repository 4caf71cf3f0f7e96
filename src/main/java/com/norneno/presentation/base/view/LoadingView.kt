package com.norneno.presentation.base.view

/**
 * Interface jest wspólny dla każdego widoku, który zawiera w swojej treści ładujące się elementy (np. progress bary, spinnery itp.).
 */
interface LoadingView {
    /** Trzeba wywołać tę metodę, jeśli obecnie coś się ładuje. Widok może naprzykład wyświetlić spinner laoding. */
    fun showLoading()

    /** Trzeba wywołać tę metodę jeśli wszystko się wkoncu załadowało. To daje info widokowi, żeby mógł zakończyć jakoś dane ładowanie. */
    fun hideLoading()
}
