package com.norneno.domain.favorites.repository

/** Options of the menu's food lists, handed to their adapters. */
class MenuOptions
