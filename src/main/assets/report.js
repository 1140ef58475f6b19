// Shared by the report pages: counts the responses of the selected period per Day, Week or Month
// for the page's columns (set by the page before this script runs).
function pad(n) { return (n < 10 ? "0" : "") + n; }
function iso(d) { return d.getFullYear() + "-" + pad(d.getMonth() + 1) + "-" + pad(d.getDate()); }
var type = A.getSelectedFilterType();
var now = new Date(); now.setHours(0, 0, 0, 0);
var days = { "Last7days": 7, "last4week": 28 }[A.getSelectedFilter()];
var from = days ? new Date(now.getFullYear(), now.getMonth(), now.getDate() - days + 1)
    : new Date(now.getFullYear(), now.getMonth() - 2, 1);
function bucket(d) {
  if (type == "Month") return d.getFullYear() + "-" + pad(d.getMonth() + 1);
  if (type == "Week") {
    var w = Math.floor(Math.round((d - from) / 864e5) / 7);
    return "Week of " + iso(new Date(from.getFullYear(), from.getMonth(), from.getDate() + 7 * w));
  }
  return iso(d);
}
var rows = {}, keys = [];
for (var d = new Date(from); d <= now; d.setDate(d.getDate() + (type == "Week" ? 7 : 1))) {
  var k = bucket(d);
  if (!rows[k]) { rows[k] = {}; keys.push(k); }
}
function show(text) { document.getElementById("message").textContent = text; }
fetch(A.getFeedbackUrl() + "api/FeedbackReport/getResponseCountReport?id=" + A.getFeedbackId())
  .then(function (r) { return r.json(); })
  .then(function (json) {
    if (json.errorMessage) { show(json.errorMessage); return; }
    (json.result || []).forEach(function (item) {
      var d = new Date(item.insertedOn); d.setHours(0, 0, 0, 0);
      if (d < from || d > now) return;
      var row = rows[bucket(d)];
      (item.feedbackReportQuestionDetails || []).forEach(function (q) {
        var t = String(q.questionType).toLowerCase();
        row[t] = (row[t] || 0) + q.responseCount;
      });
    });
    var html = "<tr><th>" + type + "</th><th>" + columns.join("</th><th>") + "</th></tr>";
    keys.forEach(function (k) {
      html += "<tr><td>" + k + "</td>";
      columns.forEach(function (c) { html += "<td>" + (rows[k][c.toLowerCase()] || 0) + "</td>"; });
      html += "</tr>";
    });
    document.getElementById("report").innerHTML = html;
    show("");
  })
  .catch(function () { show("Could not load the report"); });
