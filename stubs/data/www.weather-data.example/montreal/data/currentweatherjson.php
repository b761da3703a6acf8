{"currentWeather":[{
 "alertMsg":"Freezing rain warning in effect","alertbgcolor":"0xcc0000","alerttxtcolor":"0xffffff","labeltxtcolor":"0x99ccff",
 "icon":"light_snow","icontxt":"Light snow","temp":"-12.4","color":"0x3366ff","tempDelta":"-0.8","feellike":"-19",
 "wind":"22","windDir":"NNE","barometer":"1021.3","barometerDelta":"1.2","sun":"Cloudy","radiation":"85","rain":"0.4",
 "sunrise":"07:28","sunset":"16:12","updateTime":"2026-12-18 10:45",
 "daytemp10mmin":"-14.1","daytemp10mminhr":"06:10","daytemp10mmax":"-9.8","daytemp10mmaxhr":"00:05",
 "daytemp1mmin":"-14.6","daytemp1mminhr":"06:20","daytemp1mmax":"-10.2","daytemp1mmaxhr":"00:10",
 "daybaromin":"1015.2","daybarominhr":"00:30","daybaromax":"1021.4","daybaromaxhr":"10:40",
 "dayhum10mmin":"61","dayhum10mminhr":"02:15","dayhum10mmax":"88","dayhum10mmaxhr":"09:50",
 "dayhum1mmin":"63","dayhum1mminhr":"02:20","dayhum1mmax":"91","dayhum1mmaxhr":"09:55",
 "daysolarmax":"142","daysolarmaxhr":"10:30","daygustmax":"41","daygustmaxhr":"08:45"
}]}
