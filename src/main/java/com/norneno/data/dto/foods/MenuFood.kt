package com.norneno.data.dto.foods

// The menu as shown: visible categories and their foods.
class MenuFood(val categories: List<CategoryFood>, val items: List<Food>)
