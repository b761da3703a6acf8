{"forecastWeather":[{
 "currDate":"Friday, December 18","currDayOfWeek":"Friday","currIcon":"light_snow","currText":"Periods of light snow",
 "currForLabel":"High","currForValue":"-9","currPoP":"60","color":"0x3366ff","labeltxtcolor":"0x99ccff",
 "normalTemp":"Normal: high -4, low -12","updateTime":"December 18, 2026 - 10:30 AM",
 "weekForecast":[
  {"PoP":"30","dayOfWeek":"Saturday","high":"-7","icon":"mostly_cloudy","low":"-15"},
  {"PoP":"0","dayOfWeek":"Sunday","high":"-11","icon":"clear_skies","low":"-20"},
  {"PoP":"70","dayOfWeek":"Monday","high":"-2","icon":"snow","low":"-9"}
 ]
}]}
